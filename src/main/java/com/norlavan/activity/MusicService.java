package com.norlavan.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one track for the lesson and BBC screens, which both bind and start it. A lesson plays an
 * MP3 asset (playAsset); a BBC lesson streams a URL, prepared in the background (prepareUri).
 * State goes out as broadcasts: "SOUND_LOADING_FINISH_ACTION" with ESV_MP3_LOADING_FINISH and
 * "SOUND_END_ACTION" with ESV_MP3_END, 1 when the track is prepared / has ended, else 0, so a
 * screen coming back to the front can ask for the state it missed.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	private static final String TAG = "MusicService";

	public MediaPlayer mediaPlayer;

	/** A track has been started and has not ended; a pause keeps it true. */
	private boolean playing = false;
	/** The player holds a prepared track. */
	private boolean prepared = false;
	/** The last track played to its end. */
	private boolean soundEnded = false;
	private Uri sourceUri;

	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		prepared = false;
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}

	/**
	 * Loads a URL without blocking; broadcastLoadingFinish tells when it is ready. Nothing plays
	 * until resumePlayback.
	 */
	public void prepareUri(Context context, Uri uri) {
		playing = false;
		prepared = false;
		soundEnded = false;
		sourceUri = uri;
		try {
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e(TAG, "cannot load " + uri, e);
		}
	}

	/**
	 * Plays the asset at path (e.g. "sound/lessons/lesson_1.mp3") from its start. The asset must
	 * be stored uncompressed, as openFd requires.
	 */
	public void playAsset(String path) throws IOException {
		AssetFileDescriptor afd = getAssets().openFd(path);
		mediaPlayer.reset();
		prepared = false;
		sourceUri = null;
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		mediaPlayer.prepare();
		prepared = true;
		start();
	}

	/**
	 * Starts the track prepared by prepareUri, or from the top once it has ended. Another uri is
	 * loaded first (blocking).
	 */
	public void resumePlayback(Context context, Uri uri) throws IOException {
		if (!prepared || !uri.equals(sourceUri)) {
			mediaPlayer.reset();
			prepared = false;
			sourceUri = uri;
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.prepare();
			prepared = true;
		}
		start();
	}

	/** Goes on from where pausePlayback stopped. */
	public void resumeFromPause() {
		if (prepared) {
			start();
		}
	}

	private void start() {
		mediaPlayer.start();
		playing = true;
		soundEnded = false;
	}

	public void pausePlayback() {
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void seekToPosition(int position) {
		if (prepared) {
			mediaPlayer.seekTo(position);
		}
	}

	/** Milliseconds into the track, 0 when none is prepared. */
	public int getPosition() {
		if (prepared) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/** True from the start of a track to its end, also while it is paused. */
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		broadcastLoadingFinish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playing = false;
		soundEnded = true;
		broadcastSoundEnd();
	}

	public void broadcastSoundEnd() {
		Intent intent = new Intent("SOUND_END_ACTION");
		intent.putExtra("ESV_MP3_END", soundEnded ? 1 : 0);
		sendBroadcast(intent);
	}

	public void broadcastLoadingFinish() {
		Intent intent = new Intent("SOUND_LOADING_FINISH_ACTION");
		intent.putExtra("ESV_MP3_LOADING_FINISH", prepared ? 1 : 0);
		sendBroadcast(intent);
	}
}
