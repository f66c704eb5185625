/*
 * Fields are public and set by the constructor; callers read name, fileName and iconRes directly.
 */
package com.norlavan.content;

/**
 * One tense: the name shown in the list, its page under assets/Tenses/ and its icon resource.
 */
public class Tense {
	public String name;
	public String fileName;
	public int iconRes;

	public Tense(String name, String fileName, int iconRes) {
		this.name = name;
		this.fileName = fileName;
		this.iconRes = iconRes;
	}
}
