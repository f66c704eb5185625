/*
 * Serializable model of one YouTube video row: id, title, thumbnail URL, and duration and view
 * count as strings that the adapter displays as given. Both constructors set viewType to 2, which
 * the adapter maps to a video row.
 */
package com.norlavan.list;

import java.io.Serializable;

public class YouTubeVideo extends ListItem implements Serializable {

    private String id;
    private String title;
    private String thumbnailUrl;
    private String duration;
    private String viewCount;


    /**
     * Every field starts as an empty string, so the getters return non-null text until a setter
     * stores null.
     */
    public YouTubeVideo(){
        id = "";
        title = "";
        thumbnailUrl="";
        duration = "";
        viewCount = "";
        viewType = 2;
    }
    public YouTubeVideo(String id,
                        String title,
                        String thumbnailUrl,
                        String duration,
                        String viewCount){
        this.id = id;
        this.title = title;
        this.thumbnailUrl=thumbnailUrl;
        this.duration = duration;
        this.viewCount = viewCount;
        viewType = 2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount =viewCount;
    }

    @Override
    public String toString() {
        // Only id and title are printed; thumbnail, duration and view count are left out.
        return "YouTubeVideo {" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

}
