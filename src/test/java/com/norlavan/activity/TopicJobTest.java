/*
 * Drives the phrase-book and word catalogs from their home items through the shared
 * ConversationJobTest helpers. It checks the catalog list, the second catalog's entries, and the
 * first entry's play and favourite buttons. The favourite is checked by reading the favourite.json
 * file whose path comes from the app's data loader, once after toggling on and once after toggling
 * off. The adapter's selection is exercised last. One checkTopic body serves both kinds; only the
 * home item type, the texts and the saved type number differ.
 */
package com.norlavan.activity;

import static com.norlavan.activity.ConversationJobTest.build;
import static com.norlavan.activity.ConversationJobTest.openFromHome;
import static com.norlavan.activity.ConversationJobTest.rowText;
import static com.norlavan.activity.ConversationJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.esven.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/** Phrase book and words: catalogs, a catalog's entries, play and star. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {

	@Before
	public void sounds() {
		// Every media source reports a 3000 ms length and no preparation delay, so a tapped play
		// button reaches STARTED without the test having to wait.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@Test
	public void phraseBookCatalogPlayAndStar() throws Exception {
		checkTopic(3, "2. Shopping", "How much is this?", "\"mp3_file\":\"sound/phrases/how_much_is_this.mp3\",\"type\":4");
	}

	@Test
	public void wordsCatalogPlayAndStar() throws Exception {
		checkTopic(4, "2. Food", "rice", "\"mp3_file\":\"sound/words/rice.mp3\",\"type\":5");
	}

	/** Opens the home item, taps the second catalog, plays and stars its first entry. */
	void checkTopic(int homeType, String catalog, String firstEntry, String savedEntry) throws Exception {
		LessonActivity catalogs = build(LessonActivity.class, openFromHome(homeType));
		assertEquals(catalog, rowText(catalogs, 1, R.id.en_Title));
		TopicActivity topic = build(TopicActivity.class, tap(catalogs, 1));
		assertEquals(firstEntry, rowText(topic, 0, R.id.en_Title));
		// The catalog has exactly three entries, which makes position 2, used by select further
		// down, a real row.
		assertEquals(3, topic.listView.getCount());

		ListView list = topic.listView;
		list.getChildAt(0).findViewById(R.id.playSoundBtn).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(topic.mediaPlayer).getState());

		File saved = new File(DictBoxApp.getApp().getDataLoader().getListPath("favourite.json"));
		// The same button toggles. The first click writes the entry, with its sound path and type,
		// into the file, and the second click takes it out again.
		list.getChildAt(0).findViewById(R.id.favouriteBtn).performClick();
		assertTrue(FileUtils.readFileToString(saved).contains(savedEntry));
		list.getChildAt(0).findViewById(R.id.favouriteBtn).performClick();
		assertFalse(FileUtils.readFileToString(saved).contains(savedEntry));

		// without a listener, select still moves the selection
		topic.adapter.setListener(null);
		// select(0) runs while selectable is still unset and select(2) after it is set; only the
		// resulting selectedPosition is checked.
		topic.adapter.select(0);
		topic.adapter.selectable = true;
		topic.adapter.select(2);
		assertEquals(2, topic.adapter.selectedPosition);
	}
}
