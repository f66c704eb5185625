/*
 * Gson model for one page: a title and positions into the catalog's item list. itemIndexes stays
 * null when its key is absent.
 */
package com.norlavan.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentPage {
    @SerializedName("titleOfPage")
    public String title = "";

    @SerializedName("pageItemsIndexes")
    public List<Integer> itemIndexes;
}
