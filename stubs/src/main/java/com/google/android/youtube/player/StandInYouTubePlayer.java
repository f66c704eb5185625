// Stand-in for the YouTube Android Player API, which is not served and is a service that is not
// rebuilt here: the player plays nothing, but keeps its state and calls its listeners.
package com.google.android.youtube.player;

/**
 * The player handed out by {@link YouTubePlayerView#initialize}. It keeps the cued or loaded video
 * id, the play state, the position (which moves only through seekToMillis or loadVideo's start
 * time), the full-screen flags and the full-screen state. The duration of a video is not known
 * here, so getDurationMillis gives 0. The flags are only kept: nothing rotates the screen or hides
 * the system UI.
 */
public final class StandInYouTubePlayer implements YouTubePlayer {

	private String videoId;
	private boolean playing;
	private int timeMillis;
	private boolean fullscreen;
	private int fullscreenFlags = FULLSCREEN_FLAG_CONTROL_ORIENTATION | FULLSCREEN_FLAG_CONTROL_SYSTEM_UI
			| FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
	private OnFullscreenListener fullscreenListener;
	private boolean released;

	StandInYouTubePlayer() {
	}

	/** The id of the video cued or loaded last, or null. */
	public String getVideoId() {
		return videoId;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public boolean isReleased() {
		return released;
	}

	private void checkNotReleased() {
		if (released) {
			throw new IllegalStateException("This YouTubePlayer has been released");
		}
	}

	@Override
	public void cueVideo(String videoId) {
		checkNotReleased();
		this.videoId = videoId;
		timeMillis = 0;
		playing = false;
	}

	@Override
	public void loadVideo(String videoId) {
		loadVideo(videoId, 0);
	}

	@Override
	public void loadVideo(String videoId, int timeMillis) {
		checkNotReleased();
		this.videoId = videoId;
		this.timeMillis = Math.max(0, timeMillis);
		playing = true;
	}

	@Override
	public void play() {
		checkNotReleased();
		if (videoId != null) {
			playing = true;
		}
	}

	@Override
	public void pause() {
		checkNotReleased();
		playing = false;
	}

	@Override
	public boolean isPlaying() {
		checkNotReleased();
		return playing;
	}

	@Override
	public void seekToMillis(int milliSeconds) {
		checkNotReleased();
		timeMillis = Math.max(0, milliSeconds);
	}

	@Override
	public int getCurrentTimeMillis() {
		checkNotReleased();
		return timeMillis;
	}

	@Override
	public int getDurationMillis() {
		checkNotReleased();
		return 0;
	}

	@Override
	public void setFullscreen(boolean fullscreen) {
		checkNotReleased();
		this.fullscreen = fullscreen;
		if (fullscreenListener != null) {
			fullscreenListener.onFullscreen(fullscreen);
		}
	}

	@Override
	public void setFullscreenControlFlags(int controlFlags) {
		checkNotReleased();
		fullscreenFlags = controlFlags;
	}

	@Override
	public void addFullscreenControlFlag(int controlFlag) {
		checkNotReleased();
		fullscreenFlags |= controlFlag;
	}

	@Override
	public int getFullscreenControlFlags() {
		checkNotReleased();
		return fullscreenFlags;
	}

	@Override
	public void setOnFullscreenListener(OnFullscreenListener listener) {
		checkNotReleased();
		fullscreenListener = listener;
	}

	@Override
	public void release() {
		playing = false;
		fullscreenListener = null;
		released = true;
	}
}
