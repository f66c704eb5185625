package com.norlavan.content;

import java.util.ArrayList;
import java.util.List;

/**
 * The getters return live lists that callers change in place.
 */
public class Course {
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param subtitle the subtitle to set
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	String title;
	String subtitle;
	List <SimpleLesson> lessons = new ArrayList<SimpleLesson>();
	/**
	 * @return the lessons
	 */
	public List <SimpleLesson> getLessons() {
		return lessons;
	}

	List <TripleKey> keys = new ArrayList<TripleKey>();
	/**
	 * @return the keys
	 */
	public List <TripleKey> getKeys() {
		return keys;
	}

	/**
	 * Compares string with each lesson's audio file exactly. A lesson with a null audio file
	 * throws, and no match gives an empty new list.
	 */
	public List <SimpleLesson> filterByCategory(String string) {
		List <SimpleLesson> filtered = new ArrayList<SimpleLesson>();
		for(int i = 0; i < this.lessons.size(); i++) {
			if (this.lessons.get(i).getAudioFile().equals(string)) {
				filtered.add(this.lessons.get(i));
			}
		}
		return filtered;
	}

}
