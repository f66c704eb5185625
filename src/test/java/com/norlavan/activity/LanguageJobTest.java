/*
 * Checks the language screen reached from the home item of type 13. The current language's row is
 * drawn in redColor. Tapping another language saves it and shows a progress dialog while the app's
 * data reloads, after which lessons, phrases, words and home tab titles appear in that language.
 * Tapping the current language again changes nothing. A second test loads every offered language
 * code and checks that each has lessons, phrases, words and home pages.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;
import com.norlavan.ui.LanguageListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** The language screen marks the current language; another one reloads the app's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageJobTest {

	/**
	 * Row positions follow the order of LanguageListAdapter.languageCodes. A fresh row view is
	 * built from the adapter with no recycled view, so it shows the adapter's current state
	 * without a layout pass.
	 */
	static int colorOf(ListView list, String code) {
		int row = Arrays.asList(LanguageListAdapter.languageCodes).indexOf(code);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvTitle)).getCurrentTextColor();
	}

	@Test
	public void choosingVietnameseReloadsContent() throws Exception {
		ActivityController<HomeActivity> home = FavouriteJobTest.startHome();
		DictBoxApp app = DictBoxApp.getApp();
		LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class,
				FavouriteJobTest.tapHomeItem(home.get(), 13, LanguageActivity.class)).setup().get();
		View root = FavouriteJobTest.layout(screen);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		int red = app.getResources().getColor(R.color.redColor);
		assertEquals(red, colorOf(list, "en"));
		assertTrue(red != colorOf(list, "vi"));

		int vi = Arrays.asList(LanguageListAdapter.languageCodes).indexOf("vi");
		// The language is saved at once, before the reload finishes, which is why getLanguage
		// already returns vi.
		list.performItemClick(null, vi, vi);
		assertEquals("vi", AppUtils.getLanguage(app));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The progress dialog stays open until the reload ends, so the checks below wait for it to
		// close.
		TestSupport.waitFor(() -> !progress.isShowing());
		FavouriteJobTest.layout(screen);
		assertEquals(red, colorOf(list, "vi"));
		AppStartTest.screenshot(root, new File("target/screenshots/language.png"));

		DataParser data = app.getDataLoader();
		assertEquals("Chào hỏi", data.getLessonList().getEntries().get(0).getText());
		assertEquals("Chào buổi sáng.", data.getPhraseList().getPhrases().get(0).getTitle());
		assertEquals("mẹ", data.getWordList().getLessons().get(0).getTitle());
		// The home screen refreshes its tab titles on pause and resume, not while it sits in the
		// background.
		home.pause().resume();
		TabLayout tabs = (TabLayout) home.get().findViewById(R.id.tabLayout);
		assertEquals("Bài học", tabs.getTabAt(0).getText().toString());

		// the current language again: nothing is saved, shown or loaded
		list.performItemClick(null, vi, vi);
		// The same dialog and the same DataParser instance show that no new reload started.
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertSame(data, app.getDataLoader());
	}

	/** No choice on the language screen leaves the app without lessons, phrases, words or home pages. */
	@Test
	public void everyOfferedLanguageHasItsData() {
		// Each code is loaded synchronously through loadDictionary and loadAppDesign. The code is
		// the assertion message, so a failure names the language.
		DictBoxApp app = DictBoxApp.getApp();
		for (String code : LanguageListAdapter.languageCodes) {
			app.loadDictionary(code);
			app.loadAppDesign(code);
			DataParser data = app.getDataLoader();
			// Only the first lesson's entries and the first category of phrases and of words are
			// checked for content.
			assertTrue(code, data.getLessonList().getEntries().get(0).getEntries().size() > 0);
			assertTrue(code, data.getPhraseList().filterByCategory(data.getPhraseList().getKeys().get(0).getFirst()).size() > 0);
			assertTrue(code, data.getWordList().filterByCategory(data.getWordList().getKeys().get(0).getFirst()).size() > 0);
			assertTrue(code, app.appDesign.pages.size() > 0);
		}
	}
}
