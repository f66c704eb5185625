/*
 * Callbacks from a video list's rows; Model is the type passed to onItemPlayed.
 */
package com.norlavan.list;

public interface ListCallback<Model> {


    void onVideoClicked(String videoId);

    void onFavoriteToggled(YouTubeVideo model, boolean isFavorite);

    void onDataChanged();

    void onItemPlayed(Model model);
}
