/*
 * Parcelable holder of a word and its explanation. The two strings are written and read in the
 * same fixed order, so they can cross Android process or Intent boundaries intact.
 */
package com.dalvifen.mydata;

import android.os.Parcel;
import android.os.Parcelable;

public class WordExplaination implements Parcelable {
	public WordExplaination(){
		
	}
	
	public WordExplaination(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(word);
		dest.writeString(explanation);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public WordExplaination createFromParcel(Parcel in) {
			return new WordExplaination(in);
		}

		public WordExplaination[] newArray(int size) {
			return new WordExplaination[size];
		}
	};
	private void readFromParcel(Parcel in) {
		word = in.readString();
		explanation = in.readString();
	}

	String word;
	String explanation;
}
