/*
 * Receives either a single video to play or a list with the position to start from.
 */
package com.norlavan.list;

import java.util.List;

public interface PlaybackListener {
    void onItemSelected(YouTubeVideo item);
    void onPlaylistSelected(List<ListItem> items, int position);
}
