// Stand-in for the YouTube Android Player API, which is not served and is a service that is not
// rebuilt here: the player plays nothing, but keeps its state and calls its listeners.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A black box where the video would play. initialize always succeeds: it posts
 * onInitializationSuccess(this, player, false) to the main thread. The view keeps one player and
 * hands it out again on a later initialize, unless that player was released.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private StandInYouTubePlayer player;

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		// Takes any context here; the YouTube API's constructor throws IllegalStateException
		// unless the context is a YouTubeBaseActivity.
		super(context, attrs, defStyle);
		setBackgroundColor(Color.BLACK);
	}

	/** With no exact height the box takes the 16:9 height of its width, as the real player does. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		if (player == null || player.isReleased()) {
			player = new StandInYouTubePlayer();
		}
		final StandInYouTubePlayer initialized = player;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, initialized, false);
			}
		});
	}
}
