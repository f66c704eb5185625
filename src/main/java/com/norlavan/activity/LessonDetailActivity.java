/*
 * Reads the lesson index, the titles and the MP3 asset path from the intent. It sets up
 * PlayerController with the play, pause, seek and time views, then binds and starts MusicService.
 * Playback begins only when the service connects. Until then musicService is null, and every
 * PlaybackCallback method skips its work or returns 0. SoundEndReceiver is registered from onStart
 * to onStop and rewinds playback when the end-of-sound broadcast arrives. The favourite star adds
 * or removes the lesson from the data loader's favourites under type 6, and the change is saved at
 * once.
 */
package com.norlavan.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Conversation;
import com.norlavan.content.PhraseList;
import com.norlavan.esven.R;
import com.norlavan.ui.LessonListAdapter;

import java.io.IOException;

/**
 * Shows a lesson's phrase list and plays its MP3 asset through MusicService. PlayerController drives
 * the play and pause views, the seek bar and the time labels.
 */
public class LessonDetailActivity extends DBActivity implements
		MediaPlayer.OnCompletionListener,PlayerController.PlaybackCallback
		 {

	ListView listView;
	int dataIndex;
	int position;
	String enTitle;
	String localTitle;

	protected Uri mediaUri;
	private String mp3File;
	MenuItem favouriteItem;
	int seekPosition = 0;
	

	private View playButton;
	private View pauseButton;
	private TextView runTime;
	private TextView totalTime;
	private SeekBar seekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		dataIndex = getIntent().getIntExtra("dataIndex", 0);
		enTitle = getIntent().getStringExtra("EN_TITLE");
		localTitle = getIntent().getStringExtra("LOCAL_TITLE");
		mp3File = getIntent().getStringExtra("MP3_FILE");
		getSupportActionBar().setTitle(enTitle);
		mediaUri = Uri.parse(mp3File);
		playButton = findViewById(R.id.play);
		pauseButton = findViewById(R.id.pause);
		seekBar = (SeekBar) findViewById(R.id.media_seekbar);
		runTime = (TextView) findViewById(R.id.run_time);
		totalTime = (TextView) findViewById(R.id.total_time);
		try {
			// A missing or unreadable asset is only logged, and the controller is then left
			// without this lesson. musicService is still null at this point because binding starts
			// further down.
			AssetFileDescriptor afd  = DictBoxApp.getApp().getAssets().openFd(mp3File);
			PlayerController.getInstance()
			.init(this, mediaUri, afd, musicService, mp3File)
			.setPlayView(playButton)
			.setPauseView(pauseButton)
			.setSeekBar(seekBar)
			.setPlayTimeView(runTime).setTotalTimeView(totalTime)
			.setCallback(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		listView = (ListView) findViewById(R.id.listView);
		// Type 6 with dataIndex builds the list for this lesson rather than a catalog.
		LessonListAdapter adapter = new LessonListAdapter(6,dataIndex);
		
		initAds(adapter, listView, true);


		TextView titleView = (TextView) findViewById(R.id.tv_Title);
		titleView.setText(enTitle);

		position = 0;
		// Binding gives access to the service object. Starting it as well keeps it running apart
		// from the binding until onDestroy calls stopService.
		bindMusicService();
		serviceIntent = new Intent();
		serviceIntent.setClass(this, MusicService.class);
		startService(serviceIntent);
		
	}

	private MusicService musicService;
	private boolean serviceBound = false;

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			musicService = ((MusicService.LocalBinder) service).getService();
			// Playback starts by itself as soon as the service becomes available.
			PlayerController.getInstance().play();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			musicService = null;
		}
	};

	void bindMusicService() {
		Intent intent = new Intent(this, MusicService.class);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
		// The flag makes unbindMusicService call unbindService at most once.
		serviceBound = true;
	}

	void unbindMusicService() {
		if (serviceBound) {
			unbindService(connection);
			serviceBound = false;
		}
	}

	@Override
	public void onPlay() {
		if (musicService == null) {
			return;
		}
		// When the service reports it is not playing, the asset is started through playAsset.
		// Otherwise resumeFromPause is called. An IOException is only logged.
		if (!musicService.isPlaying()) {

			try {

				musicService.playAsset(mp3File);
			}

			catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			musicService.resumeFromPause();
		}
	}
	
	@Override
	public void onPlaybackPaused() {
		if (musicService != null) {
			musicService.pausePlayback();
		}
	}

	@Override
	public void onSeek(int position) {
		if (musicService != null) {
			musicService.seekToPosition(position);
		}
	}

	@Override
	public int getCurrentPosition() {
		// Reports 0 until the service has connected.
		if (musicService != null) {
			return musicService.getPosition();
		}
		return 0;
	}

	protected Intent serviceIntent;

	

	

	SoundEndReceiver soundEndReceiver;
	
	@Override
	protected void onStart() {
		super.onStart();
		soundEndReceiver = new SoundEndReceiver();
		IntentFilter activeIntentFilter = new IntentFilter();
		activeIntentFilter.addAction("SOUND_END_ACTION");
		registerReceiver(soundEndReceiver, activeIntentFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onStart has already registered SoundEndReceiver, so the broadcast the service sends here
		// can be received.
		if (musicService != null) {
			musicService.broadcastSoundEnd();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The connection is dropped and the controller released before the started service is
		// stopped.
		unbindMusicService();
		PlayerController.getInstance().release();
		mediaUri = null;
		stopService(serviceIntent);
	}
	
	
	/**
	 * A favourite is matched on lesson text, title, MP3 path and type 6. This needs favouriteItem,
	 * which onCreateOptionsMenu sets before its first call.
	 */
	private void updateFavouriteIcon() {
		PhraseList phraseList = DictBoxApp.getApp().getDataLoader().favourites;
		Conversation lesson = DictBoxApp.getInstance().getDataLoader().getLessonList().getEntries()
				.get(dataIndex);
		if (phraseList.containsPhrase(lesson.getText(),lesson.getTitle(),mp3File, 6)) {
			favouriteItem.setIcon(getResources().getDrawable(R.drawable.ic_star_fill));
		}		
		else {
			favouriteItem.setIcon(getResources().getDrawable(R.drawable.ic_star_white));
		}
	}

	private void toggleFavourite() {
		PhraseList phraseList = DictBoxApp.getApp().getDataLoader().favourites;
		Conversation lesson = DictBoxApp.getInstance().getDataLoader().getLessonList().getEntries()
				.get(dataIndex);
		// A starred lesson is removed and an unstarred one is added. The list is then saved and
		// the icon redrawn to match.
		if (phraseList.containsPhrase(lesson.getText(),lesson.getTitle(),mp3File, 6)) {
			phraseList.removePhrase(lesson.getText(),lesson.getTitle(),mp3File, 6,dataIndex);
		}
		else {
			phraseList.addPhrase(lesson.getText(),lesson.getTitle(),mp3File, 6,dataIndex);
		}
		DictBoxApp.getApp().getDataLoader().saveFavourites();
		updateFavouriteIcon();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail_lession, menu);
		favouriteItem = menu.findItem(R.id.action_favourite);
		updateFavouriteIcon();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		
		case R.id.action_favourite:
			toggleFavourite();
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(soundEndReceiver);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {

	}
	
private class SoundEndReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a value of 1 counts. The controller resets and the service rewinds to 0, ready
			// to play again. A missing extra reads as 0 and is ignored.
			int soundEndValue = intent.getIntExtra("ESV_MP3_END", 0);
			if (soundEndValue == 1) {
				PlayerController.getInstance().reset();
				if (musicService != null) {
					musicService.seekToPosition(0);
				}
			}
		}
	};

}
