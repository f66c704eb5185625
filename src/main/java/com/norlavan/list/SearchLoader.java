/*
 * Runs on the loader's background thread and turns a text query into YouTubeVideo rows with two
 * requests: a search for up to 25 videos, then one videos request for all returned ids to get
 * duration and view count. Rows keep the search order; a result without a video id is skipped, and
 * a missing snippet, thumbnail or details entry leaves empty strings. An IOException from either
 * request makes the whole load return null, while a search with no items gives an empty list.
 */
package com.norlavan.list;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.norlavan.activity.ApiKeys;

import java.io.IOException;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches videos for the query through the public YouTube client, then asks videos for the
 * duration and view count of every result. Returns null when a request fails.
 */
public class SearchLoader extends AsyncTaskLoader<List<YouTubeVideo>> {
    /**
     * Caps the search, so at most 25 ids go into the single videos request.
     */
    private static final long MAX_RESULTS = 25;

    private final String query;

    public SearchLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    public List<YouTubeVideo> loadInBackground() {
        List<YouTubeVideo> videos = new ArrayList<YouTubeVideo>();
        YouTube youTube = YouTubeClients.getPublicYouTube();
        try {
            // Parts id and snippet supply the video ids, titles and thumbnails read when the rows
            // are built.
            YouTube.Search.List search = youTube.search().list("id,snippet");
            search.setKey(ApiKeys.getApiKey());
            search.setQ(query);
            search.setType("video");
            search.setMaxResults(MAX_RESULTS);
            List<SearchResult> results = search.execute().getItems();
            // No items: an empty list, with the second request never made.
            if (results == null) {
                return videos;
            }

            // Durations and view counts are not part of a search result.
            Map<String, Video> details = new HashMap<String, Video>();
            // A null from joinIds is taken to mean there is nothing to ask for, so the details
            // request is skipped and every row gets empty duration and views.
            String ids = DurationUtils.joinIds(results);
            if (ids != null) {
                YouTube.Videos.List videoList = youTube.videos().list("contentDetails,statistics");
                videoList.setKey(ApiKeys.getApiKey());
                videoList.setId(ids);
                List<Video> items = videoList.execute().getItems();
                if (items != null) {
                    for (Video video : items) {
                        // Keyed by id so each search result finds its details no matter what order
                        // videos returns them in.
                        details.put(video.getId(), video);
                    }
                }
            }

            for (SearchResult result : results) {
                String id = result.getId().getVideoId();
                // Results without a video id produce no row.
                if (id == null) {
                    continue;
                }
                String title = "";
                String thumbnail = "";
                if (result.getSnippet() != null) {
                    title = result.getSnippet().getTitle();
                    if (result.getSnippet().getThumbnails() != null
                            && result.getSnippet().getThumbnails().getDefault() != null) {
                        thumbnail = result.getSnippet().getThumbnails().getDefault().getUrl();
                    }
                }
                String duration = "";
                String views = "";
                // A result missing from the details map still gets a row, with empty duration and
                // views.
                Video video = details.get(id);
                if (video != null) {
                    if (video.getContentDetails() != null && video.getContentDetails().getDuration() != null) {
                        duration = DurationUtils.formatDuration(video.getContentDetails().getDuration());
                    }
                    if (video.getStatistics() != null && video.getStatistics().getViewCount() != null) {
                        views = formatViews(video.getStatistics().getViewCount());
                    }
                }
                videos.add(new YouTubeVideo(id, title, thumbnail, duration, views));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return videos;
    }

    /**
     * 1234567 gives "1,234,567 views".
     */
    private static String formatViews(BigInteger viewCount) {
        // Grouping follows the default locale, so the separator can differ from a comma.
        return NumberFormat.getIntegerInstance().format(viewCount) + " views";
    }
}
