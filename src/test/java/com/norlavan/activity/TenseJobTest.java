/*
 * Checks the tense list reached from the home item of type 11 and the grammar page opened from its
 * second row. It uses the same launch helpers from ConversationJobTest as the other job tests:
 * open from home, build, read a row, tap. The page's action bar title must equal the row text, and
 * its web view must load the matching HTML file from the Tenses asset folder.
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

/** Tenses from the home screen: the tense rows, a tap opens its page under Tenses/. */
@RunWith(RobolectricTestRunner.class)
public class TenseJobTest {

	@Test
	public void tenseListAndPage() throws Exception {
		TenseActivity list = build(TenseActivity.class, openFromHome(11));
		assertEquals("Past continuous", rowText(list, 1, R.id.en_Title));

		GrammarActivity page = build(GrammarActivity.class, tap(list, 1));
		assertEquals("Past continuous", page.getSupportActionBar().getTitle().toString());
		assertEquals("file:///android_asset/Tenses/Past continuous tense.html", shadowOf(page.webView).getLastLoadedUrl());
		// The asset is read directly, which shows the file really exists and is not only the URL
		// handed to the web view; the whole HTML is the assert message on failure.
		String html = org.apache.commons.io.IOUtils.toString(page.getAssets().open("Tenses/Past continuous tense.html"), "UTF-8");
		assertTrue(html, html.contains("Past continuous"));
	}
}
