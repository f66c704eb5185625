/*
 * Gson-mapped list of Phrase objects. Additions go to the front, so the newest phrase sits at
 * index 0.
 */
package com.norlavan.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PhraseList {
    @Expose
    @SerializedName("list")
    public List<Phrase> phrases = new ArrayList<Phrase>();

    public PhraseList() {

    }

    public void addPhrase(String ltext, String etext, String file, int type) {
        // etext must be non-null, because length() on null throws; a phrase with empty English
        // text is silently skipped.
        if (etext.length() > 0) {
            Phrase phrase = new Phrase(ltext, etext, file, type);
            this.phrases.add(0, phrase);
        }
    }

	public void addPhrase(String ltext, String etext, String file, int type, int index) {
		if (etext.length() > 0) {
			Phrase phrase = new Phrase(ltext, etext, file, type, index);
			this.phrases.add(0, phrase);
		}
	}

    public void removePhraseAt(int index) {
        // Removes by position, where index 0 is the most recent addition.
        this.phrases.remove(index);
    }

    public void removePhrase(String ltext, String etext, String file, int type) {

        Phrase phrase = new Phrase(ltext, etext, file, type);
        // The probe matches through Phrase.equals (English text and type only). List.remove drops
        // just the first match, which is the newest one, since additions go to the front.
        this.phrases.remove(phrase);
    }

	public void removePhrase(String ltext, String etext, String file, int type, int index) {

		Phrase phrase = new Phrase(ltext, etext, file, type, index);
		this.phrases.remove(phrase);
	}
	
    public boolean containsPhrase(String ltext, String etext, String file, int type) {

        Phrase phrase = new Phrase(ltext, etext, file, type);
        return this.phrases.contains(phrase);
    }
}
