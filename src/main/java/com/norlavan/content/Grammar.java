/*
 * Holds one grammar lesson, set once in the constructor; id has no getter, so only same-package
 * code reads it.
 */
package com.norlavan.content;

/**
 * One grammar lesson of grammar.xml: its id, title and HTML content.
 */
public class Grammar {
	String id;
	String title;
	String content;

	public Grammar(String id, String title, String content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
