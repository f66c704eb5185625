/*
 * Drives the dictionary end to end under Robolectric, with a stub server started once for the
 * class. The long test installs dictionaries from the expansion file, types to get delayed
 * suggestions, opens meanings, follows a word link, plays a sound, steps back and forward through
 * history, toggles a bookmark and drives the font size to its limits. It then checks the history
 * screen, the online dictionary buttons and persistence across a simulated restart. Static helpers
 * launch the app through its splash and home screens, answer the sound pool's load, read list rows
 * and pull out the HTML last pushed to the WebView through a javascript: call.
 */
package com.dalvifen.dictbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.norlavan.activity.HomeActivity;
import com.norlavan.activity.SplashScreenActivity;
import com.norlavan.activity.TestSupport;
import com.norlavan.content.ContentPage;
import com.norlavan.esven.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/** The dictionary from its home item: first-run install, suggestions, meanings, history, bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryJobTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once before any test; checks below such as the missing sound for look and the
		// online dictionary buttons depend on what it serves.
		StubServer.start();
	}

	@Test
	public void installLookUpWalkHistoryAndBookmarks() throws Exception {
		DictBoxApp app = DictBoxApp.getApp();
		DictionaryManager.instance = null; // statics outlive a Robolectric test
		HistoryStore.instance = null;
		// the store's part: the expansion file where the app looks for it
		File obb = new File(DictionaryManager.getObbPath(app));
		// Puts the bundled expansion file where the app looks, so the first run has something to
		// install.
		FileUtils.copyFile(new File("src/main/obb/main.1.com.norlavan.esven.obb"), obb);

		Intent fromHome = openFromHome(9);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, fromHome).setup();
		MainActivity main = controller.get();
		// installTask is cleared when installing ends, so this waits for the whole copy.
		TestSupport.waitFor(() -> app.installTask == null);
		Dialog progress = ShadowDialog.getLatestDialog();
		// After installing, the progress dialog keeps its final title and is dismissed, and the
		// expansion file is gone.
		assertEquals("100 files copied", shadowOf(progress).getTitle().toString());
		assertFalse(progress.isShowing());
		assertFalse(obb.exists());
		assertTrue(app.getPreferences().getBoolean(PrefKeys.dictsInstalledKey));

		WebView web = (WebView) main.findViewById(R.id.webViewMeanings);
		// Reports the meanings page as loaded before any word is typed.
		shadowOf(web).getWebViewClient().onPageFinished(web, main.getMeaningUrl());
		EditText box = (EditText) main.findViewById(R.id.editTextWord);
		box.requestFocus();
		box.setText("loo");
		// Suggestions wait out a delay: after 299 ms of main-looper time no adapter is set, and
		// one more millisecond triggers them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
		ListView list = (ListView) main.findViewById(R.id.listViewFilter);
		assertEquals(null, list.getAdapter());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(Arrays.asList("look", "look after", "look-in", "lookout"), rows(list));

		list.performItemClick(null, 0, 0);
		String page = shownHtml(web);
		// Sections appear in dictionary order, English-Vietnamese before English-English.
		assertTrue(page, page.indexOf("English-Vietnamese (sample)") < page.indexOf("English-English (sample)"));
		assertTrue(page, page.contains("nhìn, xem") && page.contains("to turn your eyes") && page.contains("<h3>look-in</h3>"));
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits until AsyncTask's pool is idle, so the sound check for look has finished before
		// the speaker state is read.
		TestSupport.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		View speaker = main.findViewById(R.id.buttonSound);
		assertFalse(speaker.isEnabled()); // the server has no sound of "look"

		box.setText("bookmark");
		// Enter submits the typed word as a lookup.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		page = shownHtml(web);
		assertTrue(page, page.contains("<a href=\"bword://book\">book</a>") && !page.contains("<img"));
		// Following a bword: link through the WebViewClient looks up that word instead of loading
		// an address.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bword://book");
		assertTrue(shownHtml(web).contains("printed pages"));
		TestSupport.waitFor(() -> speaker.isEnabled());
		speaker.performClick();
		String sound = main.getSoundPath("en") + "/book";
		// Polls until the app has asked the pool to load the path, then reports it loaded so
		// playback can go ahead.
		TestSupport.waitFor(() -> loaded(main.soundPool, sound));
		assertTrue(shadowOf(main.soundPool).wasPathPlayed(sound));

		// Words shown so far are look, bookmark, book: one step back gives bookmark, two more give
		// look, and the extra press at the oldest word stays there.
		main.onPrevButtonClicked(null);
		assertEquals("bookmark", box.getText().toString());
		main.onPrevButtonClicked(null);
		main.onPrevButtonClicked(null);
		assertEquals("look", box.getText().toString());
		main.onNextButtonClicked(null);
		assertEquals("bookmark", box.getText().toString());

		ImageButton star = (ImageButton) main.findViewById(R.id.buttonBookmarkAddRemove);
		// First tap bookmarks (light icon), second removes (dark icon).
		star.performClick();
		assertEquals(R.drawable.ic_action_bookmark_light, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(R.drawable.ic_action_bookmark_dark, shadowOf(star.getDrawable()).getCreatedFromResId());
		// An odd number of taps leaves bookmark bookmarked, which the bookmarks tab checks later.
		star.performClick();

		// Sixteen steps each way overshoot both ends, so 32 and 8 are the clamped largest and
		// smallest font sizes.
		for (int i = 0; i < 16; i++) {
			main.onButtonFontUpClicked(null);
		}
		assertEquals(32, web.getSettings().getDefaultFontSize());
		for (int i = 0; i < 16; i++) {
			main.onButtonFontDownClicked(null);
		}
		assertEquals(8, web.getSettings().getDefaultFontSize());

		// history (newest first), a tap returns that word
		main.findViewById(R.id.buttonBookmarks).performClick();
		// The bookmarks button starts the history screen for a result.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		WordHistoryActivity history = Robolectric.buildActivity(WordHistoryActivity.class, open).setup().get();
		// Newest first and each word once, despite the back and forward visits.
		assertEquals(Arrays.asList("book", "bookmark", "look"), rows((ListView) history.findViewById(R.id.mainListView)));
		// Row 2 is look; its result intent is handed back to main as the answer to that request.
		shadowOf((ListView) history.findViewById(R.id.mainListView)).performItemClick(2);
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(history).getResultIntent());
		assertEquals("look", box.getText().toString());
		assertTrue(shownHtml(web).contains("to turn your eyes"));
		ViewGroup online = (ViewGroup) main.findViewById(R.id.barOnlineDicts);
		TestSupport.waitFor(() -> online.getChildCount() == 2); // from the app config
		assertEquals("Synonyms", ((Button) online.getChildAt(1)).getText().toString());
		online.getChildAt(0).performClick();
		// The first online button loads its address with the current word filled in.
		assertEquals("http://config.example/dictboxapp/define?dict=wordbook&word=look", shadowOf(web).getLastLoadedUrl());
		controller.pause().stop().restart().start().resume(); // fetches the config again
		TestSupport.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// Fetching the config again replaces the buttons instead of adding to them, so the count
		// stays 2.
		assertEquals(2, online.getChildCount());

		// saved on stop, back after a restart (a new process reads the preferences file again)
		controller.pause().stop();
		// Clearing the singletons and rereading the preferences file from disk imitates a new
		// process, so the history shown next can only come from what stop saved.
		HistoryStore.instance = null;
		DictionaryManager.instance = null;
		app.preferences = new JSONObject(FileUtils.readFileToString(new File(app.getPreferencesPath()), StandardCharsets.UTF_8));
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class, fromHome).setup().get();
		restarted.findViewById(R.id.buttonBookmarks).performClick();
		open = shadowOf(restarted).getNextStartedActivityForResult().intent;
		history = Robolectric.buildActivity(WordHistoryActivity.class, open).setup().get();
		ListView historyList = (ListView) history.findViewById(R.id.mainListView);
		assertEquals(Arrays.asList("book", "bookmark", "look"), rows(historyList));
		((RadioGroup) history.findViewById(R.id.segment_text)).check(R.id.button_two);
		// button_two shows bookmarks, holding only the word left bookmarked.
		assertEquals(Arrays.asList("bookmark"), rows(historyList));
		// Confirming the clear on the bookmarks tab empties the list shown, yet history keeps its
		// three words.
		history.onButtonClearClicked(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(), rows(historyList));
		assertEquals(3, HistoryStore.getInstance().getHistory().size());
	}

	/** Starts the app from its launcher and taps the home row of the first item of itemType. */
	static Intent openFromHome(int itemType) throws Exception {
		DictBoxApp app = DictBoxApp.getApp();
		// The splash screen loads the app data, then its next started activity is the home screen.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		TestSupport.waitFor(() -> app.dataLoaded);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// Scans pages in order and rows within each page for the first item of itemType; the pager
		// moves to that page and onPageSelected gets the row, which starts the item's screen.
		for (int p = 0; p < app.appDesign.pages.size(); p++) {
			ContentPage page = app.appDesign.pages.get(p);
			for (int row = 0; row < page.itemIndexes.size(); row++) {
				if (app.appDesign.items.get(page.itemIndexes.get(row)).itemType == itemType) {
					((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(p, false);
					home.onPageSelected(row);
					return shadowOf(home).getNextStartedActivity();
				}
			}
		}
		throw new AssertionError("no home item of type " + itemType);
	}

	/** Tells the sound pool that its sound at path has loaded, once the app has asked to load it. */
	static boolean loaded(SoundPool pool, String path) {
		// notifyPathLoaded throws until the path has been given to the pool to load, so this
		// returns false until then and serves as a waitFor condition.
		try {
			shadowOf(pool).notifyPathLoaded(path, true);
			return true;
		} catch (RuntimeException notYet) {
			return false;
		}
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Each adapter item's toString, in adapter order; the list must already have an adapter.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i).toString());
		}
		return rows;
	}

	/** The meanings HTML the page's setMeaningContent gets from the last javascript: call. */
	static String shownHtml(WebView web) {
		String call = shadowOf(web).getLastLoadedUrl();
		assertTrue(call, call.startsWith("javascript:setMeaningContent('"));
		// Takes the first argument's text up to the ',' that opens the next argument and undoes
		// its JavaScript escaping.
		return StringEscapeUtils.unescapeEcmaScript(call.substring(31, call.indexOf("','")));
	}
}
