/*
 * Checks the YouTube playlist screen against StubServer: which videos it lists, the player a
 * tapped row opens, and the row marked when the list opens again. loaded() builds a
 * YouTubeActivity and waits until its adAdapter is set. titles() reads every row by asking the
 * adapter for a fresh view. The second test covers a playlist whose videos are all left out, an
 * unknown playlist, and a load that completes while the screen is paused. It also covers the
 * YT_WITH_SUBTITLE flag, which sends taps to YTEnglishActivity.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.google.android.youtube.player.StandInYouTubePlayer;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.norlavan.esven.R;
import com.norlavan.ui.VideoListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** A YouTube playlist from the home item; its embeddable videos are listed and a tapped one plays (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YouTubePlaylistJobTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	static YouTubeActivity loaded(Intent intent) throws Exception {
		YouTubeActivity list = Robolectric.buildActivity(YouTubeActivity.class, intent).setup().get();
		// adAdapter is set even when the playlist yields no rows, so this also serves the empty
		// cases below.
		TestSupport.waitFor(() -> list.adAdapter != null);
		return list;
	}

	/** The titles the rows show. */
	static List<String> titles(ListView rows) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates a new row for each position, so titles come
			// from every adapter item, not only from rows on screen.
			titles.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_Title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void playlistListsEmbeddableVideosAndPlaysTheTappedOne() throws Exception {
		// The intent for the first item of the home screen, from BbcLearnEnglishJobTest; its
		// playlistID extra names the playlist the screen loads.
		Intent intent = BbcLearnEnglishJobTest.openItem(BbcLearnEnglishJobTest.home(), 0, false);
		assertEquals("PLsample01", intent.getStringExtra("playlistID"));
		YouTubeActivity list = loaded(intent);
		// "Writing a polite email" may not be embedded and a deleted video has no thumbnails: both are left out
		assertEquals(Arrays.asList("English at Work: Meeting new colleagues", "English at Work: Answering the phone",
				"English at Work: Lunch with the team"), titles(list.listView));
		BbcLearnEnglishJobTest.layout(list, "yt_playlist");

		// Row 1 is the second listed video, "Answering the phone", so the player must receive that
		// video's id.
		shadowOf(list.listView).performItemClick(1);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(YouTubePlayerActivity.class.getName(), play.getComponent().getClassName());
		YouTubePlayerActivity playerScreen = Robolectric.buildActivity(YouTubePlayerActivity.class, play).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A one-element array lets the anonymous listener hand the player it receives back out to
		// the test, so getVideoId can be read after the looper idles.
		final StandInYouTubePlayer[] player = new StandInYouTubePlayer[1];
		((YouTubePlayerView) playerScreen.findViewById(R.id.player)).initialize("", new YouTubePlayer.OnInitializedListener() {
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer p, boolean restored) {
				player[0] = (StandInYouTubePlayer) p;
			}

			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
			}
		});
		// This idle lets callbacks posted to the main looper run before player[0] is read; if
		// initialization reported failure instead, player[0] stays null.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("wrkPhone002", player[0].getVideoId());
		BbcLearnEnglishJobTest.layout(playerScreen, "yt_player");

		// the list opened again marks the row tapped last
		assertEquals(1, ((VideoListAdapter) loaded(intent).adAdapter.getWrappedAdapter()).selectedPosition);
	}

	@Test
	public void embeddableFilterMissingPlaylistAndCaptionPractice() throws Exception {
		// One intent is reused throughout: each putExtra replaces playlistID, and from the caption
		// step on it also carries YT_WITH_SUBTITLE.
		Intent intent = new Intent(DictBoxApp.getApp(), YouTubeActivity.class);
		// every video of "American Stories" refuses embedding; an unknown playlist is a 404
		assertEquals(0, loaded(intent.putExtra("playlistID", "PLd9hCvj34W5gR8u7liXqZeWLsVnhR5ZPV")).listView.getCount());
		// Both cases end with zero rows but adAdapter set, so loaded() returns instead of timing
		// out.
		assertEquals(0, loaded(intent.putExtra("playlistID", "PLnone")).listView.getCount());
		// a playlist still loading when the screen is left is listed on return
		List<Runnable> loads = new ArrayList<Runnable>();
		// AsyncTasks submitted from here on are collected in loads instead of running, so the
		// playlist load is still pending when the activity is paused.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<YouTubeActivity> left = Robolectric.buildActivity(YouTubeActivity.class,
				new Intent(intent).putExtra("playlistID", "PLsample01")).setup().pause();
		// Normal execution is restored first, and the captured loads then run by hand, after the
		// pause and before resume.
		ShadowPausedAsyncTask.reset();
		loads.forEach(Runnable::run);
		left.resume();
		TestSupport.waitFor(() -> left.get().adAdapter != null);
		assertEquals(3, left.get().listView.getCount());

		// a highlighted (caption practice) playlist opens the tapped video in YTEnglishActivity
		YouTubeActivity list = loaded(intent.putExtra("playlistID", "PLOGi5-fAu8bEHVxFFsW7e2mGm8CrDLDnn").putExtra("YT_WITH_SUBTITLE", true));
		assertEquals(Arrays.asList("How to make choosing easier", "How to choose when there are too many options"), titles(list.listView));
		shadowOf(list.listView).performItemClick(1);
		Intent practice = shadowOf(list).getNextStartedActivity();
		assertEquals(YTEnglishActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals("chsOptions2", practice.getStringExtra("youtubeID"));
	}
}
