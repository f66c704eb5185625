/*
 * Opens the caption practice screen for a video id and drives it against the server's captions,
 * the StandInYouTubePlayer held by the activity, a timed microphone and the media player. Captions
 * load in the background, so the tests wait on the adapter or a toast. Rows are read after
 * VideoSearchJobTest.layout so that the list has children. Recording writes a raw temporary file,
 * the second record tap turns it into a WAV named after the caption's text, and the play button
 * then plays that WAV.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.google.android.youtube.player.StandInYouTubePlayer;
import com.norlavan.esven.R;
import com.norlavan.speech.AudioRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/** Caption practice for one video, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptionPracticeJobTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void sounds() {
		// Every data source reports 3000 ms and no preparation delay, so playing a recording can
		// reach STARTED.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// A microphone that, like a real one, takes the buffer's time (44.1 kHz stereo) to fill it.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// 176400 bytes a second is 44100 frames of 2 channels at 2 bytes each. A
					// 4096-byte read sleeps 4096000 / 176400 = 23 ms, and reads of 176 bytes or
					// fewer round down to 0 and are raised to 1 ms.
					Thread.sleep(Math.max(1, size * 1000L / 176400));
				} catch (InterruptedException e) {
					// An interrupt ends the read at once with 0 bytes.
					return 0;
				}
				return size;
			}
		});
	}

	@After
	public void microphoneOff() {
		// The source is static, so it is cleared after every test.
		ShadowAudioRecord.clearSource();
	}

	static YTEnglishActivity open(String videoId) {
		Intent intent = new Intent(DictBoxApp.getApp(), YTEnglishActivity.class).putExtra("youtubeID", videoId);
		return Robolectric.buildActivity(YTEnglishActivity.class, intent).setup().get();
	}

	@Test
	public void captionsPlayRecordAndPlayBack() throws Exception {
		YTEnglishActivity practice = open("wrkPhone002");
		TestSupport.waitFor(() -> practice.adapter.getCount() == 3);
		assertEquals("1. Good morning, Tip Top Trading.", text(row(practice, 0), R.id.en_Title));
		assertEquals("2. Could I speak to Mr Smith, please?", text(row(practice, 1), R.id.en_Title));

		row(practice, 1).findViewById(R.id.playSoundBtn).performClick();
		StandInYouTubePlayer player = (StandInYouTubePlayer) practice.player;
		assertEquals("wrkPhone002", player.getVideoId());
		// Playing caption 2 seeks to its start at 2800 ms and begins playback.
		assertEquals(2800, player.getCurrentTimeMillis());
		assertTrue(player.isPlaying());
		// Advancing the main looper clock by 2600 ms runs the pause scheduled for the caption's
		// end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertFalse("paused at the end of the caption", player.isPlaying());

		// There is no play-back button until a recording exists.
		assertEquals(View.GONE, row(practice, 0).findViewById(R.id.btnPlayRecord).getVisibility());
		shadowOf(DictBoxApp.getApp()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		row(practice, 0).findViewById(R.id.btnRecord).performClick();
		File temp = new File(AudioRecorder.getDataDir(), "ESV_TUBE/record_temp.raw");
		// The first tap starts recording; waiting for bytes in the temp file shows the microphone
		// loop is writing before the second tap stops it.
		TestSupport.waitFor(() -> temp.length() > 0);
		row(practice, 0).findViewById(R.id.btnRecord).performClick();
		// The file name is the caption text with its final period kept, followed by ".wav".
		File wav = new File(AudioRecorder.getDataDir(), "ESV_TUBE/wrkPhone002/Good morning, Tip Top Trading..wav");
		// A canonical WAV header is 44 bytes, so any greater length means samples were written.
		assertTrue(wav.length() > 44);

		View playRecording = row(practice, 0).findViewById(R.id.btnPlayRecord);
		assertEquals(View.VISIBLE, playRecording.getVisibility());
		playRecording.performClick();
		ShadowMediaPlayer sound = shadowOf(practice.mediaPlayer);
		assertEquals(DataSource.toDataSource(wav.getPath()), sound.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
	}

	@Test
	public void videoWithoutCaptionsShowsEmptyListAndMessage() throws Exception {
		YTEnglishActivity practice = open("wrkLunch004");
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("This video has no English captions.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) practice.findViewById(R.id.yt_english_captions)).getCount());
	}

	static View row(YTEnglishActivity practice, int position) {
		VideoSearchJobTest.layout(practice);
		ListView list = (ListView) practice.findViewById(R.id.yt_english_captions);
		// getChildAt counts from the first visible row, so the position is shifted by
		// getFirstVisiblePosition.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
