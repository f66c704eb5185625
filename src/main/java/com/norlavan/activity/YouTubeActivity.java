/*
 * Shows a YouTube playlist as a list with ads mixed in and opens a player for the chosen video.
 * onCreate starts PlaylistLoadTask, which runs on a background thread. It reads up to 50 playlist
 * entries into videos, then asks the videos endpoint for their status and removes those not
 * embeddable. After the load, handleResult hides the loading dialog and refreshVideoList wraps
 * videos in a VideoListAdapter passed to initAds. The chosen row is saved per playlist under
 * "YOUTUBE" plus the playlist id, and it is restored on the next load.
 */
package com.norlavan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvifen.dictbox.AssetHttpUtil;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.PlaylistItem;
import com.norlavan.esven.R;
import com.norlavan.paging.nativeads.NativeAdHolder;
import com.norlavan.speech.AppUtils;
import com.norlavan.ui.VideoListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubeActivity extends DBActivity implements AdapterView.OnItemClickListener {
	String playlistId = "";
	ListView listView;
	int adInterval = 3;
	List<PlaylistItem> videos;
	/**
	 * Read from the YT_WITH_SUBTITLE extra; when true, or when running as the entube package, a
	 * click opens YTEnglishActivity instead of YouTubePlayerActivity.
	 */
	boolean withSubtitle = false;
	PlaylistLoadTask playlistTask;
	ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String header_title = getIntent().getStringExtra("HEADER_TITLE");
		withSubtitle = getIntent().getBooleanExtra("YT_WITH_SUBTITLE", false);
		if (header_title != null) {
			getSupportActionBar().setTitle(header_title);
		}
		videos = new ArrayList<PlaylistItem>();
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// Without a network no task starts, so the list stays empty and only the toast appears.
		if (isNetworkAvailable()) {
			playlistId = getIntent().getStringExtra("playlistID");
			if (playlistTask != null) {
				playlistTask.cancel(true);
			}
			playlistTask = new PlaylistLoadTask();
			playlistTask.execute(playlistId);

		} else {
			Toast.makeText(
					getApplicationContext(),
					"No Internet Connection ! Please check your Internet and Try Again!",
					Toast.LENGTH_LONG).show();
		}

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Also true while the network is still connecting, so the later request can still fail and
		// end in the catch below.
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	protected void onPause() {
		hideLoading();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the playlist goes on loading while the screen is paused; only leaving it ends the load
		if (playlistTask != null) {
			playlistTask.cancel(true);
		}
	}

	public void showLoading(String title, String message) {

		// Indeterminate and not cancelable, so it stays up until hideLoading; each call replaces
		// the reference, leaving only the newest dialog reachable.
		loadingDialog = ProgressDialog.show(this, title, message, true);
		loadingDialog.setCancelable(false);
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void refreshVideoList() {

		VideoListAdapter video_adapter = new VideoListAdapter(videos);
		// Restores the row saved by onItemClick for this playlist; AppUtils.getPrefInt supplies
		// the value when nothing has been saved.
		video_adapter.selectedPosition = AppUtils.getPrefInt(
				getApplicationContext(), "YOUTUBE" + playlistId);
		initAds(video_adapter, listView, true);
		final int position = video_adapter.selectedPosition;
		// Posted so the selection runs after this method returns and initAds has been called; the
		// position is captured here in a final local.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {

				listView.setSelection(position);
			}
		}, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public boolean shouldShowAd() {
		// Example with rewardAdFrequency 3: a failCount of 3 or 6 gives true, 4 gives false, and 0
		// gives false because of the second test.
		return ((DictBoxApp.getApp().failCount % DictBoxApp.getApp().rewardAdFrequency) == 0 && DictBoxApp
				.getApp().failCount > 0);

	}

	// if you are using this class dont forget to adjust position
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int viewType = adAdapter.getItemViewType(position);
		if (viewType == adAdapter.getAdViewType()) {
			// clicks on ads are ignored
		} else {
			Object clicked = adAdapter.getItem(position);
			if (clicked instanceof NativeAdHolder) {
				return;
			}
			// Raised before shouldShowAd runs, so with a frequency of 3 the third, sixth and later
			// clicks go through showFullAdThenStart.
			DictBoxApp.getApp().failCount++;

			// The data position is used for the highlight, the saved preference and the lookup in
			// the wrapped adapter.
			int dataPosition = adjustPosition(position);
			VideoListAdapter video_adapter = (VideoListAdapter) adAdapter
					.getWrappedAdapter();
			video_adapter.selectedPosition = dataPosition;
			video_adapter.notifyDataSetChanged();
			// Saved under the same key refreshVideoList reads, so reopening this playlist starts
			// at the video last opened.
			AppUtils.putPrefInt(getApplicationContext(), "YOUTUBE"
					+ playlistId, dataPosition);

			Intent intent = null;

			if (AppVariant.isEntubeApp() || withSubtitle) {
				PlaylistItem item = (PlaylistItem) adAdapter
						.getWrappedAdapter().getItem(dataPosition);
				intent = new Intent(this, YTEnglishActivity.class);
				intent.putExtra("youtubeID", item.getVideoId());
				if (shouldShowAd()) {
					// If showFullAdThenStart returns false, the player is started directly here.
					if (!DictBoxApp.getApp().showFullAdThenStart(true, this,
							intent)) {
						startActivity(intent);
					}
				} else {
					startActivity(intent);
				}
			} else {
				PlaylistItem item = (PlaylistItem) adAdapter
						.getWrappedAdapter().getItem(dataPosition);
				intent = new Intent(this, YouTubePlayerActivity.class);
				intent.putExtra("youtubeID", item.getVideoId());
				if (shouldShowAd()) {
					if (!DictBoxApp.getApp().showFullAdThenStart(true, this,
							intent)) {
						startActivity(intent);
					}
				} else {
					startActivity(intent);
				}

			}

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	public class PlaylistLoadTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchPlaylist(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("Loading Data", "Please wait a second!");
		}

		protected String fetchPlaylist(String... playlistid) {

			// The base URL can be replaced through the esven.youtube.root system property. Only
			// the first page of at most 50 entries is requested.
			String url = String
					.format(System.getProperty("esven.youtube.root", "https://www.googleapis.com") + "/youtube/v3/playlistItems?part=snippet,status&maxResults=50&playlistId=%s&key=%s",
							playlistid[0], ApiKeys.getApiKey());

			try {

				String content = AssetHttpUtil.fetchUrl(url, false, true);
				JSONObject jsonObject = new JSONObject(content);
				// Cleared only after the first response has parsed, so a failed request or bad
				// JSON leaves the earlier list untouched.
				videos.clear();
				if (jsonObject.optJSONArray("items") != null) {
					JSONArray items = jsonObject.optJSONArray("items");

					if (items != null) {

						for (int i = 0; i < items.length(); i++) {
							JSONObject entry = items.optJSONObject(i);
							if (entry != null
									&& entry.optJSONObject("snippet") != null) {
								JSONObject snippet = entry
										.optJSONObject("snippet");
								// a deleted or private video has no thumbnails: it is left out
								JSONObject thumbnails = snippet.optJSONObject("thumbnails");
								// An entry missing resourceId is skipped too, so getVideoId never
								// comes from an absent object.
								if (snippet.optJSONObject("resourceId") == null || thumbnails == null
										|| thumbnails.optJSONObject("default") == null) {
									continue;
								}
								String title = snippet.optString("title");
								String videoId = snippet.optJSONObject(
										"resourceId").optString("videoId");
								String thumbnailUrl = thumbnails.optJSONObject("default")
										.optString("url");
								PlaylistItem item = new PlaylistItem(videoId,
										thumbnailUrl, title);

								videos.add(item);
							}

						}
					}

				}

				// All ids are sent in one status request as a comma list; for ids a, b and c the
				// string is "a,b,c".
				if (videos.size() > 0) {
					String data = "";
					for (int i = 0; i < videos.size(); i++) {
						if (i == videos.size() - 1) {
							data += videos.get(i).getVideoId();
						} else {
							data += (videos.get(i).getVideoId() + ",");
						}

					}
					String statusUrl = String
							.format(System.getProperty("esven.youtube.root", "https://www.googleapis.com") + "/youtube/v3/videos?id=%s&key=%s&part=status",
									data, ApiKeys.getApiKey());
					String statusContent = AssetHttpUtil.fetchUrl(statusUrl, false, true);
					JSONObject statusJson = new JSONObject(statusContent);
					if (statusJson.optJSONArray("items") != null) {
						JSONArray array = statusJson.optJSONArray("items");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject video = array.optJSONObject(i);
								String videoId = video.optString("id", "");
								if (video != null
										&& video.optJSONObject("status") != null) {
									JSONObject status = video
											.optJSONObject("status");
									// A status without an embeddable field counts as not
									// embeddable and is removed; videos absent from the response
									// are kept.
									boolean embeddable = status.optBoolean(
											"embeddable", false);
									if (videoId.length() > 0) {
										removeIfNotEmbeddable(videoId,
												embeddable);
									}
								}
							}
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Always null; handleResult builds the list from videos, not from this value.
			return null;
		}

		/**
		 * Removes at most one item per call, the first whose id matches, and only when embeddable
		 * is false; a playlist listing the same id twice keeps the second copy.
		 */
		private void removeIfNotEmbeddable(String videoId, boolean embeddable) {
			PlaylistItem foundItem = null;
			Iterator<PlaylistItem> it = videos.iterator();
			while (it.hasNext()) {
				PlaylistItem item = it.next();
				if (item.getVideoId().equals(videoId) && embeddable == false) {
					foundItem = item;
					break;
				}
			}
			if (foundItem != null) {
				videos.remove(foundItem);
			}

		}

		protected void handleResult(String result) {
			super.onPostExecute(result);
			hideLoading();
			// Runs on the main thread after the background work, so the adapter is built from the
			// finished list.
			refreshVideoList();

		}

	}

}
