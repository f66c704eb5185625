/*
 * Plain holder for a track's title, artist, thumbnail, url and duration, all kept as strings in
 * public mutable fields set by the constructor.
 */
package com.norlavan.model;

public class Track {
    public String title;
    public String artist;
    public String thumbnail;
    public String url;
    public String duration;

    public Track(String title, String artist, String thumbnail, String url, String duration) {
        this.title = title;
        this.artist = artist;
        this.thumbnail = thumbnail;
        this.url = url;
        this.duration = duration;
    }
}
