package com.norlavan.content;

import java.util.ArrayList;
import java.util.List;

/**
 * getEntries returns the live list, so changes by callers alter this group.
 */
public class ContentGroup {
	List <Conversation> entries = new ArrayList<Conversation>();

	/**
	 * @return the entries
	 */
	public List <Conversation> getEntries() {
		return entries;
	}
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

	/**
	 * Unset title or subtitle prints as "null".
	 */
	public String toString() {
		return this.title + "-" + this.subtitle;
	}
}
