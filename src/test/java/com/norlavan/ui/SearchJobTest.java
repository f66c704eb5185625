/*
 * Runs the search box of the lesson screen reached from home item type 2 and checks the
 * SearchAdapter it puts in the list. Matching words come ahead of phrases, and the query is marked
 * with a bold StyleSpan. The play and favourite buttons act as they do on topic rows. The second
 * test builds a SearchAdapter on searchPhrases results directly, to show that the bold span covers
 * the accented local text when the query has no accents.
 */
package com.norlavan.ui;

import static com.norlavan.activity.ConversationJobTest.build;
import static com.norlavan.activity.ConversationJobTest.layout;
import static com.norlavan.activity.ConversationJobTest.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.activity.LessonActivity;
import com.norlavan.esven.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

/** The lesson screen's search shows matching words, then phrases, with play and star. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

	@Test
	public void searchShowsWordsThenPhrasesInBold() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		LessonActivity lessons = build(LessonActivity.class, openFromHome(2));
		SearchView search = (SearchView) lessons.findViewById(R.id.action_search);
		// Typing is enough without submitting. The 350 ms of looper time lets the search run, and
		// layout then creates the rows that getChildAt reads.
		search.setQuery("is", false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		layout(lessons);
		ListView list = (ListView) lessons.findViewById(R.id.listView);
		SearchAdapter results = (SearchAdapter) list.getAdapter();
		// Three results: the word "sister" at row 0, then phrases with "How much is this?" at row
		// 1.
		assertEquals(3, list.getCount());
		TextView word = (TextView) list.getChildAt(0).findViewById(R.id.en_Title);
		assertEquals("sister", word.getText().toString());
		Spanned bold = (Spanned) word.getText();
		// Only the first span is read, and it must cover exactly the "is" inside "sister".
		StyleSpan span = bold.getSpans(0, bold.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, span.getStyle());
		assertEquals("is", bold.subSequence(bold.getSpanStart(span), bold.getSpanEnd(span)).toString());
		assertEquals("How much is this?", ((TextView) list.getChildAt(1).findViewById(R.id.en_Title)).getText().toString());

		list.getChildAt(0).findViewById(R.id.playSoundBtn).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(results.mediaPlayer).getState());
		// Starring a phrase row writes the same en_text, mp3_file and type fields, in that order,
		// as a topic favourite.
		list.getChildAt(1).findViewById(R.id.favouriteBtn).performClick();
		File saved = new File(DictBoxApp.getApp().getDataLoader().getListPath("favourite.json"));
		assertTrue(FileUtils.readFileToString(saved).contains("\"en_text\":\"How much is this?\",\"mp3_file\":\"sound/phrases/how_much_is_this.mp3\",\"type\":4"));

		// clearing the query leaves the results as they are
		search.setQuery("", false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		// assertSame proves the adapter object was not replaced.
		assertSame(results, list.getAdapter());

		// one word matches as the n-grams do, whatever its case and trailing space
		search.setQuery("Rice ", false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		layout(lessons);
		assertEquals("rice", ((TextView) list.getChildAt(0).findViewById(R.id.en_Title)).getText().toString());
	}

	@Test
	public void localMatchIsBoldWithItsAccents() {
		DictBoxApp.getApp().loadDictionary("vi");
		// "cam on" finds the phrase written with accents, and the bold span on the local title
		// covers the accented "Cảm ơn" as written.
		SearchAdapter results = new SearchAdapter(DictBoxApp.getApp().getDataLoader().searchPhrases("cam on"));
		View row = results.getView(0, null, null);
		Spanned local = (Spanned) ((TextView) row.findViewById(R.id.local_Title)).getText();
		StyleSpan span = local.getSpans(0, local.length(), StyleSpan.class)[0];
		assertEquals("Cảm ơn", local.subSequence(local.getSpanStart(span), local.getSpanEnd(span)).toString());
		assertEquals("Thank you very much.", ((TextView) row.findViewById(R.id.en_Title)).getText().toString());
	}
}
