package com.norlavan.content;

/**
 * Plain value holder for a media entry.
 */
public class MediaInfo {
    public String title;
    public String description;
    public String iconName;
    public String playlistId;
    public String sortKey;
    /**
     * Argument order differs from field order: playlistId comes before iconName.
     */
    public MediaInfo(String title1, String description1, String playlistId1, String iconName1, String sortKey1) {
        title = title1;
        description = description1;
        playlistId = playlistId1;
        iconName = iconName1;
        sortKey = sortKey1;
    }

}
