/*
 * Tests the favourites screen end to end. It stars a lesson, a phrase and a word, opens the
 * favourites from the home screen and checks their newest-first order. It plays one entry's sound,
 * opens a lesson from the list, runs the speaking check and removes an entry. Every
 * ShadowMediaPlayer the app creates is collected in players, so the test can find whichever one is
 * playing. speak clears that list just before it hands the recognizer result back, so the next
 * startedPlayer call sees only the feedback sound. startHome, tapHomeItem, layout and starFirstRow
 * are reused by LanguageJobTest and RestartJobTest.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Conversation;
import com.norlavan.esven.R;
import com.norlavan.ui.PageItemAdapter;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Favourites listed newest first, played, removed, a lesson opened, and the speaking check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouriteJobTest {
	/**
	 * Filled by the create listener registered before each test, in creation order. It holds
	 * players made anywhere in the app, not only by the activity under test.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The listener receives every new player, including ones created inside FavouriteActivity,
		// where the test has no reference.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Starts the app at the launcher and returns the home screen once the data has loaded. */
	static ActivityController<HomeActivity> startHome() throws Exception {
		// The splash screen is only needed for its next Intent. The home screen is built from that
		// Intent after dataLoaded turns true.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		TestSupport.waitFor(() -> DictBoxApp.getApp().dataLoaded);
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	/** Taps the home row of the given item type on its page and returns the Intent the home starts. */
	static Intent tapHomeItem(HomeActivity home, int type, Class<?> screen) {
		// The loop does not stop at a match, so the pager ends on the last page listing the type.
		// Idling then lets the pager build its page views.
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		for (int p = 0; p < pager.getAdapter().getCount(); p++) {
			for (int index : DictBoxApp.getApp().appDesign.pages.get(p).itemIndexes) {
				if (DictBoxApp.getApp().appDesign.items.get(index).itemType == type) {
					pager.setCurrentItem(p, false);
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Only pages the pager has built as children are scanned, and every row whose ListItem
		// type matches is clicked with a null view. The Intent from the last click is checked
		// against screen.
		for (int c = 0; c < pager.getChildCount(); c++) {
			ListView rows = (ListView) pager.getChildAt(c).findViewById(R.id.pageListView);
			for (int r = 0; r < rows.getCount(); r++) {
				if (((PageItemAdapter.ListItem) rows.getItemAtPosition(r)).type == type) {
					rows.performItemClick(null, r, r);
				}
			}
		}
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	static View layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	/** Stars the first row of a phrase (4) or word (5) topic on its own screen. */
	static void starFirstRow(int adapterId, String catalogId) {
		// TopicActivity is built directly with adapterID and catalogID extras, not through the
		// home screen. It is laid out so row 0 has a view whose favourite button can be clicked.
		Intent intent = new Intent(DictBoxApp.getApp(), TopicActivity.class).putExtra("adapterID", adapterId)
				.putExtra("catalogID", catalogId);
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		layout(topic);
		((ListView) topic.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.favouriteBtn).performClick();
	}

	static String row(ListView list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first collected player in the STARTED state, or null when none is playing.
	 */
	ShadowMediaPlayer startedPlayer() {
		for (ShadowMediaPlayer p : players) {
			if (p.getState() == ShadowMediaPlayer.State.STARTED) {
				return p;
			}
		}
		return null;
	}

	/** Taps row i of the favourites and answers the recognizer with what the user said. */
	void speak(FavouriteActivity favourites, int i, String said) {
		ListView list = (ListView) favourites.findViewById(R.id.listView);
		list.performItemClick(list.getChildAt(i), i, i);
		ShadowActivity.IntentForResult asked = shadowOf(favourites).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		players.clear();
		shadowOf(favourites).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(said))));
	}

	@Test
	public void favouritesFromHome() throws Exception {
		HomeActivity home = startHome().get();
		DictBoxApp app = DictBoxApp.getApp();
		// a lesson starred on its detail screen (LessonDetailActivity.toggleFavourite), then a phrase and a word
		Conversation lesson = app.getDataLoader().getLessonList().getEntries().get(1);
		// This is the same call the lesson detail screen makes. The trailing 1 is the lesson's
		// index, which comes back below as the dataIndex extra.
		app.getDataLoader().favourites.addPhrase(lesson.getText(), lesson.getTitle(), "sound/lessons/lesson_2.mp3", 6, 1);
		starFirstRow(4, "greetings");
		starFirstRow(5, "family");

		FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class, tapHomeItem(home, 8, FavouriteActivity.class)).setup().get();
		View root = layout(favourites);
		ListView list = (ListView) favourites.findViewById(R.id.listView);
		// The three entries come newest first: the word starred last is on top, and the lesson
		// added first is at the bottom.
		assertEquals(3, list.getCount());
		assertEquals("mother", row(list, 0, R.id.en_Title));
		assertEquals("Good morning.", row(list, 1, R.id.en_Title));
		assertEquals(lesson.getTitle(), row(list, 2, R.id.en_Title));
		AppStartTest.screenshot(root, new File("target/screenshots/favourites.png"));

		// Nothing plays until a row's sound button is clicked.
		assertNull(startedPlayer());
		list.getChildAt(1).findViewById(R.id.playSoundBtn).performClick();
		assertTrue(startedPlayer() != null);

		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent opened = shadowOf(favourites).getNextStartedActivity();
		assertEquals(LessonDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("dataIndex", -1));
		assertEquals("sound/lessons/lesson_2.mp3", opened.getStringExtra("MP3_FILE"));

		speak(favourites, 1, "Good morning");
		assertEquals("Great!", ShadowToast.getTextOfLatestToast());
		// A correct answer plays R.raw.right, a wrong one R.raw.wrong, and each plays on a freshly
		// created player.
		assertEquals(R.raw.right, startedPlayer().getSourceResId());
		speak(favourites, 1, "Good evening");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry! Your voice detection: 'Good evening'"));
		assertEquals(R.raw.wrong, startedPlayer().getSourceResId());

		// Removing the top row's star deletes "mother". A second layout pass rebinds the list
		// before the count and the saved file are checked.
		list.getChildAt(0).findViewById(R.id.favouriteBtn).performClick();
		layout(favourites);
		assertEquals(2, list.getCount());
		assertEquals("Good morning.", row(list, 0, R.id.en_Title));
		String saved = FileUtils.readFileToString(new File(app.getDataLoader().getListPath("favourite.json")), "UTF-8");
		assertFalse(saved.contains("mother"));
		assertTrue(saved.contains("Good morning."));
	}

	@Test
	public void speakingCheckRule() throws Exception {
		// This call passes no lesson index, unlike the lesson favourite in the other test.
		DictBoxApp.getApp().getDataLoader().favourites.addPhrase("", "Hello, how are you?", "sound/phrases/x.mp3", 4);
		FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		layout(favourites);
		// case, spaces and ? ! . , of the phrase do not count; what the recognizer heard keeps its punctuation
		speak(favourites, 0, "hello How are  you");
		assertEquals("Great!", ShadowToast.getTextOfLatestToast());
		ShadowMediaPlayer right = startedPlayer();
		speak(favourites, 0, "Hello, how are you");
		assertEquals(R.raw.wrong, startedPlayer().getSourceResId());
		// the sound before is let go
		assertEquals(ShadowMediaPlayer.State.END, right.getState());

		// Resetting the toasts means the count below only covers the cancelled attempt.
		ShadowToast.reset();
		ListView list = (ListView) favourites.findViewById(R.id.listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(favourites).receiveResult(shadowOf(favourites).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, new Intent());
		// A cancelled recognizer result shows no toast at all.
		assertEquals(0, ShadowToast.shownToastCount());

		// With no active network the tap starts no recognizer and shows a connection toast
		// instead.
		shadowOf((ConnectivityManager) favourites.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(favourites).getNextStartedActivityForResult());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Connect to Internet"));
	}
}
