// Stand-in for the YouTube Android Player API, which is not served and is a service that is not
// rebuilt here: the player plays nothing, but keeps its state and calls its listeners.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
	int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
	int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;
	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	void cueVideo(String videoId);

	void loadVideo(String videoId);

	void loadVideo(String videoId, int timeMillis);

	void play();

	void pause();

	boolean isPlaying();

	void seekToMillis(int milliSeconds);

	int getCurrentTimeMillis();

	int getDurationMillis();

	void setFullscreen(boolean fullscreen);

	void setFullscreenControlFlags(int controlFlags);

	void addFullscreenControlFlag(int controlFlag);

	int getFullscreenControlFlags();

	void setOnFullscreenListener(OnFullscreenListener listener);

	void release();
}
