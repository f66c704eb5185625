package com.norlavan.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Binds play/pause buttons, a seek bar and time labels to one MediaPlayer. Starting, pausing,
 * seeking and reading the position go through PlaybackCallback. This class only updates the views
 * and schedules progress refreshes.
 */
public class PlayerController {
	/**
	 * Static, so the value set by init is shared by every instance. play() refuses to run until
	 * it is set.
	 */
	private static Uri uri;
	private MediaPlayer mediaPlayer;
	private boolean usingDefaultUi;
	private SeekBar seekBar;
	private TextView currentTimeText;
	private TextView totalTimeText;
	private View playView;
	private View pauseView;
	private Handler handler;
	private static PlayerController instance;
	PlaybackCallback callback;
	AssetFileDescriptor fileDescriptor;
	MusicService musicService;
	Context context;
	String sourcePath;

	private ArrayList<MediaPlayer.OnCompletionListener> completionListeners = new ArrayList<MediaPlayer.OnCompletionListener>();

	private ArrayList<View.OnClickListener> playClickListeners = new ArrayList<View.OnClickListener>();

	private ArrayList<View.OnClickListener> pauseClickListeners = new ArrayList<View.OnClickListener>();

	private final static String TAG = "e";

	/**
	 * Implemented by whoever owns playback. getCurrentPosition and onSeek use milliseconds, the
	 * same unit as the seek bar's range.
	 */
	public interface PlaybackCallback {

		void onPlay();

		void onPlaybackPaused();

		int getCurrentPosition();

		void onSeek(int position);

	}

	public void setCallback(PlaybackCallback callback) {
		this.callback = callback;
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static PlayerController getInstance() {
		if (instance == null) {
			instance = new PlayerController();
		}
		return instance;
	}

	/**
	 * Requires a play view and a prior init call. The progress loop only starts if init has
	 * created the handler.
	 */
	public void play() {
		if (playView == null) {
			throw new IllegalStateException("Play view cannot be null");
		}
		if (uri == null) {
			throw new java.lang.IllegalStateException(
					"Uri cannot be null. Call init() before calling this method");
		}
		if (handler != null) {
			handler.postDelayed(progressUpdater, 100);
		}
		// Must come before showPauseButton. showViews makes both buttons visible, and
		// showPauseButton then hides the play button.
		showViews();
		if (callback != null) {
			callback.onPlay();
		}
		showPauseButton();
	}

	private void showViews() {
		if (seekBar != null) {
			seekBar.setVisibility(View.VISIBLE);
		}
		if (timeText != null) {
			timeText.setVisibility(View.VISIBLE);
		}
		if (currentTimeText != null) {
			currentTimeText.setVisibility(View.VISIBLE);
		}
		if (totalTimeText != null) {
			totalTimeText.setVisibility(View.VISIBLE);
		}
		if (playView != null) {
			playView.setVisibility(View.VISIBLE);
		}
		if (pauseView != null) {
			pauseView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing when no MediaPlayer has been created or set.
	 */
	public void pause() {
		if (mediaPlayer == null)
			return;
		if (callback != null) {
			callback.onPlaybackPaused();
		}
		showPlayButton();
	}

	/**
	 * Refreshes the seek bar and labels every 100 ms. It reschedules itself only while handler is
	 * non-null, so release() ends the loop at the next tick. With a seek bar attached, callback
	 * must be set, because the position comes from it.
	 */
	private Runnable progressUpdater = new Runnable() {
		public void run() {
			if (seekBar == null) {
				return;
			}
			if (handler != null) {
				seekBar.setProgress(callback.getCurrentPosition());
				int currentPosition = callback.getCurrentPosition();
				updateTimeText(currentPosition);
				updateCurrentTime(currentPosition);
				handler.postDelayed(this, 100);
			}
		}
	};

	@Deprecated
	private TextView timeText;

	/**
	 * Returns the UI to the start (position 0, play button shown) before forwarding to the
	 * registered listeners. Expects a seek bar to have been set.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {

			seekBar.setProgress(0);
			updateTimeText(0);
			updateCurrentTime(0);
			showPlayButton();
			notifyCompletion(mp);
		}
	};

	/**
	 * Writes "current/total" into the single label. For example, 125000 ms of a 3725000 ms track
	 * gives "02:05/62:05", since minutes are not wrapped into hours. A negative position throws.
	 */
	@Deprecated
	private void updateTimeText(int currentPosition) {
		if (timeText == null) {
			return;
		}
		if (currentPosition < 0) {
			throw new IllegalArgumentException(
					"Current playback time cannot be negative");
		}
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(currentPosition),
				TimeUnit.MILLISECONDS.toSeconds(currentPosition)
						- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(currentPosition))))
				.append("/");
		long totalDuration = 0;
		if (mediaPlayer != null) {
			try {
				totalDuration = mediaPlayer.getDuration();
			} catch (IllegalStateException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A zero duration (no player, or getDuration failed) leaves the text as "mm:ss/" with no
		// total.
		if (totalDuration != 0) {
			sb.append(String.format(
					"%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(totalDuration),
					TimeUnit.MILLISECONDS.toSeconds(totalDuration)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(totalDuration))));
		} else {
			Log.w(TAG, "Something strage this audio track duration in zero");
		}
		timeText.setText(sb);
	}

	/**
	 * Same mm:ss format as updateTimeText but without the total, so 0 shows "00:00".
	 */
	private void updateCurrentTime(int currentPosition) {
		if (currentTimeText == null) {
			return;
		}

		if (currentPosition < 0) {
			throw new IllegalArgumentException(
					"Current playback time cannot be negative");
		}

		StringBuilder sb = new StringBuilder();
		sb.append(String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(currentPosition),
				TimeUnit.MILLISECONDS.toSeconds(currentPosition)
						- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(currentPosition))));
		currentTimeText.setText(sb);
	}

	/**
	 * Shows the track duration as mm:ss, or leaves the label empty while the duration is 0.
	 */
	private void updateTotalTime() {
		if (totalTimeText == null) {
			return;
		}

		StringBuilder sb = new StringBuilder();

		long totalDuration = 0;
		if (mediaPlayer != null) {
			try {
				totalDuration = mediaPlayer.getDuration();
			} catch (IllegalStateException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (totalDuration < 0) {
			throw new IllegalArgumentException(
					"Total playback time cannot be negative");
		}

		if (totalDuration != 0) {
			sb.append(String.format(
					"%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(totalDuration),
					TimeUnit.MILLISECONDS.toSeconds(totalDuration)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(totalDuration))));
		}

		totalTimeText.setText(sb);
	}

	private void showPlayButton() {
		if (playView != null) {
			playView.setVisibility(View.VISIBLE);
		}
		if (pauseView != null) {
			pauseView.setVisibility(View.GONE);
		}
	}

	private void showPauseButton() {
		if (playView != null) {
			playView.setVisibility(View.GONE);
		}
		if (pauseView != null) {
			pauseView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Provide app data to initialize the player
	 * 
	 * @param aContext
	 *            Pass application or activity context
	 * @param auri
	 *            Audio file uri
	 */
	public PlayerController init(Context aContext, Uri auri,
			AssetFileDescriptor afileDescriptor, MusicService amusicService,
			String sourcepath) {
		if (instance == null)
			instance = new PlayerController();
		this.context = aContext;
		uri = auri;
		fileDescriptor = afileDescriptor;
		// The Handler binds to the calling thread's Looper, so init must run on a thread that has
		// one, normally the main thread.
		handler = new Handler();
		musicService = amusicService;
		sourcePath = sourcepath;
		// Without a source path no player is created here. One must then come from setMediaPlayer
		// before any view that reads the duration is attached.
		if (sourcePath != null)
			prepare();
		return this;
	}

	/**
	 * Play view is a must.
	 * 
	 * @param playView
	 *            Play button
	 */
	public PlayerController setPlayView(View playView) {
		if (playView == null) {
			throw new NullPointerException("PlayView cannot be null");
		}

		if (usingDefaultUi) {
			Log.w(TAG,
					"Already using default UI. Setting play view will have no effect");
			return this;
		}
		this.playView = playView;
		// Each call prepends another play() listener, so setting the play view twice makes one
		// click call play() twice.
		setupPlayClick();
		return this;
	}

	private void setupPlayClick() {
		if (playView == null) {
			throw new NullPointerException("Play view cannot be null");
		}

		// Inserted at the front so play() runs before any other listener in playClickListeners.
		playClickListeners.add(0, new View.OnClickListener() {

			public void onClick(View v) {
				play();
			}
		});
		// The view keeps a single click listener that fans out to the whole list.
		playView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				for (View.OnClickListener listener : playClickListeners) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * Pause view is a must.
	 * 
	 * @param pauseView
	 *            Pause button
	 */
	public PlayerController setPauseView(View pauseView) {
		if (pauseView == null) {
			throw new NullPointerException("PauseView cannot be null");
		}

		if (usingDefaultUi) {
			Log.w(TAG,
					"Already using default UI. Setting pause view will have no effect");
			return this;
		}

		this.pauseView = pauseView;
		setupPauseClick();
		return this;
	}

	private void setupPauseClick() {
		if (pauseView == null) {
			throw new NullPointerException("Pause view cannot be null");
		}

		// Same ordering as the play button: pause() runs first.
		pauseClickListeners.add(0, new View.OnClickListener() {

			public void onClick(View v) {
				pause();
			}
		});

		pauseView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				for (View.OnClickListener listener : pauseClickListeners) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * Optional. This view will display the number of seconds or minutes that
	 * the track has played.
	 * 
	 * @param currentTimeText
	 *            Play time Textview, shown as minutes and seconds.
	 */
	public PlayerController setPlayTimeView(TextView currentTimeText) {
		if (usingDefaultUi) {
			Log.w(TAG,
					"Already using default UI. Setting play time will have no effect");
			return this;
		}

		this.currentTimeText = currentTimeText;
		// Shows "00:00" immediately. A null view is accepted and simply never updated.
		updateCurrentTime(0);
		return this;
	}

	/**
	 * Optional. This view will display the total duration of the track.
	 * 
	 * @param totalTimeText
	 *            Total time Textview, shown as minutes and seconds.
	 */
	public PlayerController setTotalTimeView(TextView totalTimeText) {
		if (usingDefaultUi) {
			Log.w(TAG,
					"Already using default UI. Setting play time will have no effect");
			return this;
		}

		this.totalTimeText = totalTimeText;
		// Reads the duration now, so the player should already be prepared or the label stays
		// empty.
		updateTotalTime();
		return this;
	}

	/**
	 * Optional. This view will help the user access the elapsed time of a
	 * track. Also, the user can choose a specific point in time to start
	 * playback.
	 * 
	 * @param seekBar
	 *            Seek bar which will be used for changing track position
	 */
	public PlayerController setSeekBar(SeekBar seekBar) {
		if (usingDefaultUi) {
			Log.w(TAG,
					"Already using default UI. Setting seek bar will have no effect");
			return this;
		}
		this.seekBar = seekBar;
		// setupSeekBar reads the duration from mediaPlayer, so a player must exist before a seek
		// bar is set.
		setupSeekBar();
		return this;
	}

	/**
	 * Set media player object. If not provided the controller will use its own
	 * media player
	 * 
	 * @param mediaPlayer
	 *            for playing media
	 */
	public PlayerController setMediaPlayer(MediaPlayer mediaPlayer) {
		// A player set here is not released by release() unless init was also given a source
		// path.
		this.mediaPlayer = mediaPlayer;
		return this;
	}

	/**
	 * Replaces mediaPlayer with a new one on every call, releasing the one before. An asset
	 * descriptor takes priority over the uri. Errors while setting the source or preparing are
	 * only logged, and the completion listener is attached either way. prepare() is synchronous
	 * and blocks the calling thread.
	 */
	public void prepare() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			if (fileDescriptor != null) {
				// The offset and length limit playback to this asset's region of the file
				// descriptor.
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());

			} else {
				mediaPlayer.setDataSource(context, uri);
			}
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		mediaPlayer.setOnCompletionListener(completionListener);
	}

	/**
	 * Reset the controller
	 */
	public void reset() {
		// Resets the UI only when a seek bar is attached. The player itself is not touched.
		if (seekBar != null) {
			seekBar.setProgress(0);
			updateTimeText(0);
			updateCurrentTime(0);
			showPlayButton();
		}
	}

	private void setupSeekBar() {
		if (seekBar == null) {
			return;
		}
		long totalDuration = mediaPlayer.getDuration();
		// The range is the duration in milliseconds, so progress values are positions in ms.
		seekBar.setMax((int) totalDuration);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Seeks once, when the user lifts their finger, not on every change while dragging.
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (callback != null) {
					callback.onSeek(seekBar.getProgress());
				}
				updateCurrentTime(seekBar.getProgress());
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	private void notifyCompletion(MediaPlayer mp) {

		for (MediaPlayer.OnCompletionListener completionListener : completionListeners) {
			completionListener.onCompletion(mp);
		}
	}

	public void release() {
		// Only a player created from a source path is stopped and released here. Clearing handler
		// stops the progress loop in either case; the screen's context, callback and views are let
		// go, so the shared instance does not keep the screen.
		if (sourcePath != null) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		handler = null;
		context = null;
		callback = null;
		playView = pauseView = null;
		seekBar = null;
		currentTimeText = totalTimeText = null;
	}
}
