/*
 * Bundles the display title, description, icon name, playlist id and sort key of one media entry.
 * Note that the constructor takes playlistId before iconName.
 */
package com.norlavan.content;

public class MediaInfo {
    public String title;
    public String description;
    public String iconName;
    public String playlistId;
    public String sortKey;
    public MediaInfo(String title, String description, String playlistId, String iconName, String sortKey) {
        this.title = title;
        this.description = description;
        this.playlistId = playlistId;
        this.iconName = iconName;
        this.sortKey = sortKey;
    }

}
