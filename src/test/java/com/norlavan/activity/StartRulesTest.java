/*
 * Checks the two rules the start relies on. First, parseLangXml splits the English language file
 * into lessons, phrases and words, and loadGrammar reads the grammar list. Second,
 * PlaylistCatalog.addSections inserts extra pages before the last page and extra items at fixed
 * rows of a home design parsed with Gson. The design JSON is built inline, so the inserted pages,
 * items and names are checked against a known starting layout.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.norlavan.content.ContentItem;
import com.norlavan.content.ContentPage;
import com.norlavan.content.Conversation;
import com.norlavan.content.PlaylistCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the start rests on: the parse of the language file and the home design's inserts. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

	@Test
	public void languageFileGivesLessonsAndTwoCatalogBlocks() throws Exception {
		DataParser parser = new DataParser("en");
		parser.parseLangXml();
		parser.loadGrammar();
		List<Conversation> lessons = parser.getLessonList().getEntries();
		// Items in the file attach to the lesson heading before them: three to the first lesson
		// and four to the second.
		assertEquals(2, lessons.size());
		// items attach to the lesson before them
		assertEquals(3, lessons.get(0).getEntries().size());
		assertEquals(4, lessons.get(1).getEntries().size());
		assertEquals("At the restaurant", lessons.get(1).getTitle());
		// the first catalogs block belongs to the phrases, the second to the words
		assertEquals("greetings", parser.getPhraseList().getKeys().get(0).getFirst());
		assertEquals("family", parser.getWordList().getKeys().get(0).getFirst());
		assertEquals(3, parser.getPhraseList().filterByCategory("shopping").size());
		assertEquals(3, parser.getGrammarList().size());
	}

	@Test
	public void addSectionsInsertsPagesBeforeTheLastAndItemsAtFixedRows() {
		// Five items and two pages, "First" with item indexes 0 to 3 and "Last" with index 4, give
		// a layout with known positions for the inserts.
		String json = "{\"allItemsDesc\":[{\"itemType\":6},{\"itemType\":2},{\"itemType\":3},{\"itemType\":4},"
				+ "{\"itemType\":8}],\"iPadPagesDesc\":[{\"titleOfPage\":\"First\",\"pageItemsIndexes\":[0,1,2,3]},"
				+ "{\"titleOfPage\":\"Last\",\"pageItemsIndexes\":[4]}]}";
		PlaylistCatalog design = new Gson().fromJson(json, PlaylistCatalog.class);
		design.addSections("vi");
		// Two pages are inserted between "First" and "Last", so "Last" moves from index 1 to 3.
		String[] titles = { "First", "VOA Learning English", "Practice English with caption", "Last" };
		assertEquals(titles.length, design.pages.size());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], design.pages.get(i).title);
		}
		ContentPage first = design.pages.get(0);
		// Rows 3 and 4 of the first page now hold inserted items, and the row-4 name is in
		// Vietnamese because addSections got "vi". The original fourth item is pushed further
		// down.
		assertEquals(10, item(design, first, 3).itemType);
		assertEquals("Remove Ads", item(design, first, 3).displayedName);
		assertEquals("Các Thì Căn Bản", item(design, first, 4).displayedName);
		// A practice item of type 7 is placed at row 0 of the last page, ahead of the original
		// type 8 item.
		ContentItem practice = item(design, design.pages.get(3), 0);
		assertEquals(7, practice.itemType);
		assertEquals("Luyện tập phát âm", practice.displayedName);
		assertEquals(8, item(design, design.pages.get(3), 1).itemType);
		// every caption-practice playlist but the last item is highlighted
		List<Integer> practiceRows = design.pages.get(2).itemIndexes;
		// Only the first practice row's highlight is checked, and the last row must be the type 12
		// item.
		assertEquals(true, design.items.get(practiceRows.get(0)).highlighted);
		assertEquals(12, design.items.get(practiceRows.get(practiceRows.size() - 1)).itemType);
	}

	/**
	 * Resolves a page row to its item through the page's index list, as the home screen does.
	 */
	static ContentItem item(PlaylistCatalog design, ContentPage page, int row) {
		return design.items.get(page.itemIndexes.get(row));
	}
}
