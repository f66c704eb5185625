/*
 * Opens the grammar list from the home item of type 5 using ConversationJobTest's helpers. It
 * checks the second lesson's row title, then taps that row and checks that GrammarActivity shows
 * the same title in its action bar and loads that lesson's HTML into its WebView.
 */
package com.norlavan.activity;

import static com.norlavan.activity.ConversationJobTest.build;
import static com.norlavan.activity.ConversationJobTest.openFromHome;
import static com.norlavan.activity.ConversationJobTest.rowText;
import static com.norlavan.activity.ConversationJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norlavan.esven.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Grammar from the home screen: grammar.xml's lessons, a tap shows that lesson's HTML. */
@RunWith(RobolectricTestRunner.class)
public class GrammarJobTest {

	@Test
	public void grammarListAndPage() throws Exception {
		LessonActivity list = build(LessonActivity.class, openFromHome(5));
		assertEquals("Plural nouns", rowText(list, 1, R.id.tv_Title));

		GrammarActivity page = build(GrammarActivity.class, tap(list, 1));
		assertEquals("Plural nouns", page.getSupportActionBar().getTitle().toString());
		// Reads the HTML last passed to loadDataWithBaseURL. The whole text is given as the
		// assertion message, so a failure prints it.
		String html = shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h2>Plural nouns</h2>") && html.contains("<b>children</b>"));
	}
}
