/*
 * Groups Phrase2 items and TripleKey keys under a title and subtitle, with category defaulting to
 * "Phrases". filterByCategory returns a new list, in original order, of the phrases whose
 * getAudioFile() value equals the given string. The getters return the live lists.
 */
package com.norlavan.content;

import java.util.ArrayList;
import java.util.List;

public class PhraseBook {
	String title;
	String subtitle;
	String category = "Phrases";
	List <Phrase2> phrases = new ArrayList<Phrase2>();
	List <TripleKey> keys = new ArrayList<TripleKey>();

	public List <Phrase2> filterByCategory(String cat) {
		List <Phrase2> filtered = new ArrayList<Phrase2>();
		for(int i = 0; i < this.phrases.size(); i++) {
			if (this.phrases.get(i).getAudioFile().equals(cat)) {
				filtered.add(this.phrases.get(i));
			}
		}
		return filtered;
	}

	public List <Phrase2> getPhrases() {
		return phrases;
	}
	public List <TripleKey> getKeys() {
		return keys;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}
