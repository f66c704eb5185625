/*
 * A Lesson built from title, subtitle, category and audio file, with packageId set to empty. Other
 * Lesson fields keep Java defaults (0 or null), and the getters and toString match Lesson's.
 */
package com.norlavan.content;

public class SimpleLesson extends Lesson{

	public SimpleLesson(String title, String subtitle, String category, String audioFile) {
        this.title = title;
		this.subtitle = subtitle;
		this.category = category;
		this.audioFile = audioFile;
		this.packageId = "";
	}

	public String toString() {
		return this.title + "-" + this.subtitle + "-" + this.category + "-" + this.audioFile;
	}	
	
    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

	public String getCategory() {
		return category;
	}	
	
	public String getAudioFile() {
		return audioFile;
	}

}
