/*
 * One phrase with local and English text, an audio file name, a type and an index, mapped to JSON
 * by Gson under @Expose. Ordering compares English text only. Equality needs the same English text
 * and the same type, so local text, audio file and index are ignored by both.
 */
package com.norlavan.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Phrase implements Comparable {
    @Expose
    @SerializedName("local_text")
    public String localText;

    @Expose
    @SerializedName("en_text")
    public String englishText;

    @Expose
    @SerializedName("mp3_file")
    public String audioFile;

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("index")
    public int index;


    @Override
    public int compareTo(Object compareInput) {
        return compareByEnglish((Phrase)compareInput);
    }

    public Phrase(String ltext, String etext, String file, int _type) {
        this.localText = ltext;
        this.englishText = etext;
        this.audioFile = file;
        this.type = _type;
    }

	public Phrase(String ltext, String etext, String file, int _type, int _index) {
		this.localText = ltext;
		this.englishText = etext;
		this.audioFile = file;
		this.type = _type;
        this.index = _index;
	}

    public int compareByEnglish(Phrase other) {
        return  this.englishText.compareTo(other.englishText);
    }

    /**
     * PhraseList's remove and contains rely on this method. A probe built with any local text or
     * file matches a stored phrase that has the same English text and type.
     */
    public boolean equals(Object o) {
        Phrase other = (Phrase)o;
        if (other.englishText.equals(this.englishText) && other.type == this.type) {
            return true;
        }
        else {
            return false;
        }
    }

}
