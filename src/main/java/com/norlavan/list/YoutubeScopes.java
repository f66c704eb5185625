package com.norlavan.list;

/**
 * A class responsible for holding scopes used by Google APIs.
 */
public class YoutubeScopes {

    /**
     * List of Google scopes required to access the YouTube API.
     */
    public static final String[] SCOPES = new String[] {
            "https://www.googleapis.com/auth/youtube"
    };
}
