/*
 * Simulates a restart. The test stars a phrase, opens the second conversation, saves Vietnamese
 * and two font settings, and leaves the home screen so preferences are written. It then calls the
 * application's onCreate and startDataLoad again and waits for the load, as a new start would. All
 * choices must come back: the open count, both font values, the Vietnamese lesson data, the
 * starred phrase and the saved list position.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.PrefKeys;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;
import com.norlavan.ui.LessonListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Favourites, language, font sizes, list positions and the open count survive a new start. */
@RunWith(RobolectricTestRunner.class)
public class RestartJobTest {

	@Test
	public void choicesSurviveANewStart() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		DictBoxApp app = DictBoxApp.getApp();
		// the user stars a phrase, opens the second conversation, picks Vietnamese and font sizes
		FavouriteJobTest.starFirstRow(4, "greetings");
		LessonActivity lessons = Robolectric.buildActivity(LessonActivity.class,
				new Intent(app, LessonActivity.class).putExtra("adapterID", 1)).setup().get();
		FavouriteJobTest.layout(lessons);
		ListView list = (ListView) lessons.findViewById(R.id.listView);
		// Tapping row 1 records it as the selected position, which a new adapter reads back at the
		// end.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AppUtils.setLanguage(app, "vi");
		// The font size stored through AppUtils and the fontSizeKey preference are separate
		// values, and both are checked after the restart.
		AppUtils.setFontSize(app, 120);
		DictBoxApp.getPreferences().put(PrefKeys.fontSizeKey, 20);
		// the user leaves the app from its home screen, which saves the preferences
		FavouriteJobTest.startHome().pause().stop();

		// a new start: the application reads preferences.json again, the load task the saved language and favourite.json
		app.onCreate();
		app.startDataLoad();
		TestSupport.waitFor(() -> app.dataLoaded);
		assertEquals(2, DictBoxApp.getPreferences().optInt("APPOPENCOUNT"));
		assertEquals(20, DictBoxApp.getPreferences().optInt(PrefKeys.fontSizeKey));
		assertEquals(120, AppUtils.getFontSize(app));
		DataParser data = app.getDataLoader();
		assertEquals("Chào hỏi", data.getLessonList().getEntries().get(0).getText());
		assertTrue(data.favourites.containsPhrase("", "Good morning.", "", 4));
		// A new adapter for adapterID 1 picks up the saved selection of row 1.
		assertEquals(1, new LessonListAdapter(1, 0).selectedPosition);
	}
}
