/*
 * Holds one playlist video as plain data: the constructor stores id, thumbnail address and title,
 * and the getters return them unchanged.
 */
package com.norlavan.content;

/**
 * One video of a YouTube playlist.
 */
public class PlaylistItem {
	String videoId;
	String thumbnailUrl;
	String title;

	public PlaylistItem(String videoId, String thumbnailUrl, String title) {
		this.videoId = videoId;
		this.thumbnailUrl = thumbnailUrl;
		this.title = title;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getTitle() {
		return title;
	}
}
