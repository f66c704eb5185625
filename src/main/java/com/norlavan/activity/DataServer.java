/*
 * Sets up Volley networking on the application context: a request queue, and an ImageLoader that
 * keeps decoded bitmaps in a BitmapLruCache of its default size. The constructor also fills a
 * fixed array of API key strings and starts empty lists for playlist and media entries;
 * getImageLoader is the only accessor.
 */
package com.norlavan.activity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.MediaInfo;
import com.norlavan.content.PlaylistItem;
import com.norlavan.speech.BitmapLruCache;

import java.util.ArrayList;
import java.util.List;

public class DataServer {
	String TAG = "DataServer";
	/**
	 * YouTube Data API playlistItems endpoint, asking for the snippet part.
	 */
	String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet";
	int page = 1;
	int pageSize = 50;
	RequestQueue requestQueue;
	BitmapLruCache bitmapCache;
	ImageLoader imageLoader;
	List<PlaylistItem> playlistItems;
	List<MediaInfo> videoItems;
	String[] apiKeys;

	public DataServer() {

		requestQueue = Volley
				.newRequestQueue(DictBoxApp.getInstance().getApplicationContext());
		bitmapCache = new BitmapLruCache(BitmapLruCache.defaultCacheSize());
		// The loader sends its requests through the shared queue and serves repeat images from the
		// cache.
		imageLoader = new ImageLoader(requestQueue, bitmapCache);
		playlistItems = new ArrayList<PlaylistItem>();
		videoItems = new ArrayList<MediaInfo>();
		apiKeys = new String[5];
		
		apiKeys[0] = "PAWFB1jXSZ6RFzLCZThtH3j5yzpJXHIC59";
		apiKeys[1] = "PACHO2oNQS4Zh2044HzDdZGC5pPnOAEcYr";
		apiKeys[2] = "PASXB3oDKM8DZrUkqVbtUKMKMQyc71w-Wu";
		apiKeys[3] = "PABDJ5iOLQ3XA8FQYdzxqPPrxMj8GqdWRp";
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

}
