package com.norlavan.activity;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlavan.esven.R;
import com.norlavan.paging.nativeads.NativeAdHolder;
import com.norlavan.ui.LessonDetailAdapter;

import java.io.IOException;

/**
 * One catalog of the phrase book ("adapterID" 4) or of the words (5): its entries with play and
 * favourite buttons. "catalogID" is the catalog's id, "HEADER_TITLE" its title. A row's sound is
 * played from the assets; tapping a row plays it too.
 */
public class TopicActivity extends DBActivity implements AdapterView.OnItemClickListener,
		LessonDetailAdapter.LessonListener {
	ListView listView;
	LessonDetailAdapter adapter;
	MediaPlayer mediaPlayer = new MediaPlayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String title = getIntent().getStringExtra("HEADER_TITLE");
		if (title != null) {
			getSupportActionBar().setTitle(title);
		}
		int type = getIntent().getIntExtra("adapterID", 4);
		String catalogId = getIntent().getStringExtra("catalogID");
		listView = (ListView) findViewById(R.id.listView);
		adapter = new LessonDetailAdapter(type, catalogId);
		adapter.setListener(this);
		initAds(adapter, listView, true);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adAdapter.getItemViewType(position) == adAdapter.getAdViewType()) {
			return;
		}
		if (adAdapter.getItem(position) instanceof NativeAdHolder) {
			return;
		}
		adapter.setPlayPosition(adjustPosition(position));
	}

	@Override
	public void onPlayRequested(int position) {
		String path = adapter.getSoundUrls().get(position);
		try {
			AssetFileDescriptor afd = getAssets().openFd(path);
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPlaybackStarted() {
		// the sound starts in onPlayRequested, which follows
	}

	@Override
	public void onPlaybackStopped() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	@Override
	public void onSelectionChanged(int position) {
		// the adapter redraws the selected row itself
	}
}
