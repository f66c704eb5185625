package com.norlavan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Xml;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvifen.dictbox.DictBoxApp;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.norlavan.content.Coordinate;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;
import com.norlavan.speech.AudioRecorder;
import com.norlavan.ui.SoundListAdapter;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Caption practice for one video ("youtubeID" extra): the player on top, the video's English
 * captions below. A caption's play button plays that part of the video; record saves your voice
 * as ESV_TUBE/<video id>/<caption>.wav, which the row then offers to play back.
 */
public class YTEnglishActivity extends YouTubeFailureRecoveryActivity
		implements SoundListAdapter.Listener, AudioRecorder.RecordingListener {

	/**
	 * Timed text of a video: <transcript><text start="1.2" dur="2.5">...</text>...</transcript>.
	 * Plain http, so the JVM's http proxy setting can route it.
	 */
	static final String CAPTION_URL = "http://video.google.com/timedtext?lang=en&v=";

	static final int REQUEST_RECORD_AUDIO = 3;
	static final int REQUEST_SPEECH = 2;

	YouTubePlayerView playerView;
	YouTubePlayer player;
	String videoId;
	ListView listView;
	SoundListAdapter adapter;
	List<Coordinate> sentences;
	CaptionLoadTask captionTask;

	AudioRecorder audioRecorder;
	MediaPlayer mediaPlayer;
	Handler handler = new Handler();

	/**
	 * A record press waiting for the RECORD_AUDIO answer.
	 */
	int pendingRecordIndex = -1;
	String pendingRecordPath;

	/**
	 * English text the speech check compares the recognizer's result against.
	 */
	String prompt = "";

	Runnable pauseRunnable = new Runnable() {
		@Override
		public void run() {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yt_english);

		videoId = getIntent().getStringExtra("youtubeID");
		playerView = (YouTubePlayerView) findViewById(R.id.yt_english_player);
		playerView.initialize(ApiKeys.getApiKey(), this);

		sentences = new ArrayList<Coordinate>();
		adapter = new SoundListAdapter(sentences, videoId);
		adapter.setListener(this);
		listView = (ListView) findViewById(R.id.yt_english_captions);
		listView.setAdapter(adapter);

		audioRecorder = new AudioRecorder();
		audioRecorder.setListener(this);

		captionTask = new CaptionLoadTask();
		captionTask.execute(videoId);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		if (!wasRestored) {
			player.cueVideo(videoId);
		}
	}

	@Override
	protected YouTubePlayer.Provider getPlayerProvider() {
		return playerView;
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(pauseRunnable);
		if (audioRecorder.recording) {
			stopRecording();
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (captionTask != null) {
			captionTask.cancel(true);
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	void showCaptions(List<Coordinate> result) {
		sentences.clear();
		sentences.addAll(result);
		adapter.notifyDataSetChanged();
		if (sentences.size() == 0) {
			Toast.makeText(this, "This video has no English captions.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Plays one caption: seeks to its start and pauses after its duration.
	 */
	@Override
	public void onPlayItem(int index) {
		adapter.selectedPosition = index;
		adapter.notifyDataSetChanged();
		if (player == null) {
			return;
		}
		Coordinate sentence = sentences.get(index);
		handler.removeCallbacks(pauseRunnable);
		player.seekToMillis((int) (sentence.x * 1000));
		player.play();
		if (sentence.y > 0) {
			handler.postDelayed(pauseRunnable, (long) (sentence.y * 1000));
		}
	}

	@Override
	public void onPlayPressed(String path, int index) {
		onPlayItem(index);
	}

	/**
	 * recordPath is relative to ESV_TUBE. A press on the row being recorded stops the recording.
	 */
	@Override
	public void onRecordPressed(int index, String recordPath) {
		if (audioRecorder.recording) {
			boolean sameRow = recordPath.equals(pendingRecordPath);
			stopRecording();
			if (sameRow) {
				return;
			}
		}
		pendingRecordIndex = index;
		pendingRecordPath = recordPath;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			adapter.recordingPosition = -1;
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_RECORD_AUDIO);
			return;
		}
		startRecording();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_RECORD_AUDIO) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startRecording();
			} else {
				Toast.makeText(this, "Recording needs the microphone permission.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	void startRecording() {
		handler.removeCallbacks(pauseRunnable);
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		audioRecorder.startRecording(pendingRecordPath);
		adapter.recordingPosition = pendingRecordIndex;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Writes the WAV file; the row then shows its play-recording button.
	 */
	void stopRecording() {
		audioRecorder.stopRecording();
		pendingRecordIndex = -1;
		pendingRecordPath = null;
		adapter.recordingPosition = -1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called on the recording thread after a pause that follows some speech.
	 */
	@Override
	public void onSilence() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (audioRecorder.recording) {
					stopRecording();
				}
			}
		});
	}

	/**
	 * path is relative to the app's data directory (ESV_TUBE/...).
	 */
	@Override
	public void onPlayRecordPressed(String path) {
		handler.removeCallbacks(pauseRunnable);
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(AudioRecorder.getDataDir() + File.separator + path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Cannot play your recording.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean hasRecording(String recordPath) {
		return new File(AudioRecorder.getDataDir(), recordPath).exists();
	}

	/**
	 * Speaking check: the recognizer's result is compared with text in onActivityResult.
	 */
	@Override
	public void onTestPressed(String text) {
		prompt = text;
		if (AppUtils.isNetworkAvailable()) {
			try {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
				startActivityForResult(intent, REQUEST_SPEECH);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Toast.makeText(this, "Please Connect to Internet to use Pronunciation Pratice Function !", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SPEECH) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (resultCode == RESULT_OK && data != null) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && matches.size() > 0) {
				// Case, spaces and ? ! . , are ignored.
				String expected = prompt.replace("?", "").replace("!", "").replace(".", "")
						.replace(" ", "").replace(",", "").toLowerCase();
				String heard = matches.get(0).replace(" ", "").toLowerCase();
				if (expected.equals(heard)) {
					Toast.makeText(this, "Great!", Toast.LENGTH_SHORT).show();
					DictBoxApp.getApp().playCorrectSound();
				} else {
					Toast.makeText(this, "Sorry! Your voice detection: '" + matches.get(0) + "'",
							Toast.LENGTH_LONG).show();
					DictBoxApp.getApp().playWrongSound();
				}
			}
		}
	}

	/**
	 * Reads the <text start= dur=> lines of a timed text document. A line without dur gets 0; the
	 * text keeps its entities for Html.fromHtml, with line breaks turned into spaces.
	 */
	public static List<Coordinate> parseCaptions(String xml) throws XmlPullParserException, IOException {
		List<Coordinate> result = new ArrayList<Coordinate>();
		if (xml == null || xml.trim().length() == 0) {
			return result;
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && "text".equals(parser.getName())) {
				String start = parser.getAttributeValue(null, "start");
				String dur = parser.getAttributeValue(null, "dur");
				String text = parser.nextText();
				text = text.replace('\n', ' ').trim();
				if (start != null && text.length() > 0) {
					result.add(new Coordinate(start, dur != null ? dur : "0", text));
				}
			}
			event = parser.next();
		}
		return result;
	}

	class CaptionLoadTask extends AsyncTask<String, Void, List<Coordinate>> {

		@Override
		protected List<Coordinate> doInBackground(String... params) {
			try {
				URL url = new URL(CAPTION_URL + URLEncoder.encode(params[0], "UTF-8"));
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setRequestMethod("GET");
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return new ArrayList<Coordinate>();
				}
				InputStream in = con.getInputStream();
				String xml = IOUtils.toString(in, "UTF-8");
				in.close();
				return parseCaptions(xml);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			return new ArrayList<Coordinate>();
		}

		@Override
		protected void onPostExecute(List<Coordinate> result) {
			showCaptions(result);
		}
	}
}
