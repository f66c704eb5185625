/*
 * Plays one YouTube video in a YouTubePlayerView. onCreate starts player initialization and reads
 * the video id from the youtubeID extra. The inherited failure handling covers errors, and
 * onInitializationSuccess keeps the player and cues the video. The fullscreen field mirrors the
 * player's state through onFullscreen, and onClick uses it to switch to the opposite state.
 */
package com.norlavan.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.norlavan.esven.R;

public class YouTubePlayerActivity extends YouTubeFailureRecoveryActivity
		implements View.OnClickListener, YouTubePlayer.OnFullscreenListener {

	private LinearLayout layout;
	private YouTubePlayerView playerView;
	private YouTubePlayer player;
	String videoId;
	private boolean fullscreen = true;

	private static final int defaultControlFlags = Build.VERSION.SDK_INT < 9 ? 1
			: 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("text", "on create activity");
		setContentView(R.layout.youtube_player);

		layout = (LinearLayout) findViewById(R.id.layout);
		playerView = (YouTubePlayerView) findViewById(R.id.player);
		playerView.initialize(ApiKeys.getApiKey(), this);
		videoId = getIntent().getStringExtra("youtubeID");
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		this.player = player;

		// With the custom-layout flag set, the activity stays responsible for laying out the
		// screen when fullscreen changes.
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		player.setOnFullscreenListener(this);
		// A restored player keeps its video, so cueing happens only on a fresh start; without an
		// extra, a fixed default video is cued.
		if (!wasRestored) {

			if (videoId == null) {
				player.cueVideo("avP5d16wEp0");
			} else {
				player.cueVideo(videoId);
			}

		}
	}

	@Override
	protected YouTubePlayer.Provider getPlayerProvider() {

		return playerView;
	}

	@Override
	public void onClick(View view) {

		// Starts as true, so the first click asks for non-fullscreen until onFullscreen reports
		// the real state.
		player.setFullscreen(!fullscreen);
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {

		fullscreen = isFullscreen;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
