/*
 * Holds one lesson's text, image, audio file, category, ordering and progress, plus where a search
 * match was found. Unmodified fields are package-private, so SimpleLesson in this package assigns
 * them directly. category starts as "", so toString never prints null for it.
 */
package com.norlavan.content;

public class Lesson {
    public int sortOrder;
    String title;
    String subtitle;
    String imageName;
    String audioFile;
    public String packageId;
    public int progress;
    public int courseId;
    String category = "";
    // written by DataParser's searches: matched text, 1 English (subtitle) or 0 local (title), start, length
    public String matchText;
    public int matchInSubtitle;
    public int matchIndex;
    public int matchLength;
    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getImageName() {
        return this.imageName;
    }

    public String toString() {
        return this.title + "-" + this.subtitle + "-" + this.category + "-" + this.audioFile;
    }

	public String getCategory() {
		return category;
	}	
	
	public String getAudioFile() {
		return audioFile;
	}
}
