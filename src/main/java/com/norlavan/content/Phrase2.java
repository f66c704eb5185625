/*
 * Maps a phrase's four constructor arguments onto fields inherited from Lesson, reusing title,
 * subtitle, imageName, category and audioFile instead of declaring fields of its own.
 */
package com.norlavan.content;

/**
 * A phrase of the phrase book. title is the local text, subtitle the English text, imageName the
 * sound file name (under sound/phrases/), and the catalog id is kept as both category and
 * audioFile (PhraseBook.filterByCategory matches the catalog id against getAudioFile).
 */
public class Phrase2 extends Lesson {

	public Phrase2(String localText, String enText, String soundFile, String catalogId) {
		this.title = localText;
		this.subtitle = enText;
		this.imageName = soundFile;
		this.category = catalogId;
		this.audioFile = catalogId;
	}
}
