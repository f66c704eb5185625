/*
 * Holds one conversation lesson as plain data: the constructor stores the id and both titles, and
 * callers fill in its lines by adding to the list that getEntries returns. toString joins id and
 * titles with hyphens, so ids "c1", "Hello" and "Xin chào" give "c1-Hello-Xin chào".
 */
package com.norlavan.content;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation lesson: its id (which names the lesson sound file), English and local titles,
 * and its lines. getEntries returns the live list, so lines added by callers join this lesson.
 */
public class Conversation {
	String fileId;
	String title;
	String text;
	/**
	 * Created empty for each instance and never replaced, so every list reference handed out stays
	 * valid.
	 */
	List <WordEntry> entries = new ArrayList<WordEntry>();

	public Conversation(String id, String enTitle, String localTitle) {
		this.fileId = id;
		this.title = enTitle;
		this.text = localTitle;
	}

	/**
	 * @return the lines of this conversation
	 */
	public List <WordEntry> getEntries() {
		return entries;
	}

	/**
	 * @return the English title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the local title
	 */
	public String getText() {
		return text;
	}

	/**
	 * The lesson sound is sound/lessons/lesson_<fileId lowercased>.mp3.
	 */
	public String getFileId() {
		return fileId;
	}

	public String toString() {
		return this.fileId + "-" + this.title + "-" + this.text;
	}
}
