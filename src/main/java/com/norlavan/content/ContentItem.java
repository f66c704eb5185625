/*
 * Gson model for one catalog entry that maps JSON keys onto public fields. Field defaults stay
 * when a key is absent, and highlighted has no JSON name, so Gson uses the field name itself.
 */
package com.norlavan.content;

import com.google.gson.annotations.SerializedName;

public class ContentItem {
    @SerializedName("itemType")
    public int itemType = 0;

    @SerializedName("itemDisplayedName")
    public String displayedName = "";

    @SerializedName("itemPlaylistID")
    public String playlistId = "";

    @SerializedName("itemIconFileName")
    public String iconFileName = "";

    @SerializedName("encode")
    public int encoding = 1;

    @SerializedName("packageID")
    public String packageId = "";

    @SerializedName("courseid")
    public String courseId = "";

    public boolean highlighted = false;
}
