/*
 * Callback fired when a video's favorite state is switched on or off.
 */
package com.norlavan.list;

public interface FavoriteListener {
    void onFavoriteToggled(YouTubeVideo item, boolean isFavorite);
}
