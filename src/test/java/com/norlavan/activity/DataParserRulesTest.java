/*
 * Checks DataParser's search rules against the bundled en and vi data: how n-grams are generated,
 * the order and uniqueness of results, accent folding for Vietnamese, and a search past the first
 * thousand entries. Each test makes its own parser. parseLangXml must run before any search, while
 * generateNgrams needs no loaded data. assertMatch reads the match fields that a search sets on
 * each returned Lesson.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;

import com.norlavan.content.Lesson;
import com.norlavan.content.Phrase2;
import com.norlavan.content.SimpleLesson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The search rules of the lesson screen, on the app's own en and vi data. */
@RunWith(RobolectricTestRunner.class)
public class DataParserRulesTest {

	@Test
	public void ngramsLongestFirst() {
		DataParser parser = new DataParser("en");
		// Three words give every n-gram from length 3 down to 1, left to right within each length:
		// 1 + 2 + 3 = 6 entries. The double space yields no empty word.
		assertEquals(Arrays.asList("good morning sir", "good morning", "morning sir", "good", "morning", "sir"),
				parser.generateNgrams("Good  Morning sir"));
		// a single word is trimmed and lowercased too, empty input gives one empty entry
		assertEquals(Arrays.asList("hello"), parser.generateNgrams("Hello "));
		assertEquals(Arrays.asList(""), parser.generateNgrams(""));
	}

	@Test
	public void searchTakesLongestMatchFirstEachEntryOnce() throws Exception {
		DataParser parser = new DataParser("en");
		parser.parseLangXml();
		// The n-grams are "you very", "you" and "very". "Thank you very much." matches the longer
		// "you very" at index 6 with length 8, so it comes before "See you later.", which only
		// matches "you" at index 4 with length 3. The first phrase also contains "you" but appears
		// once.
		List<Lesson> phrases = parser.searchPhrases("you very");
		assertEquals(2, phrases.size());
		assertMatch(phrases.get(0), "Thank you very much.", 1, 6, 8);
		assertMatch(phrases.get(1), "See you later.", 1, 4, 3);
		List<Lesson> words = parser.searchWords("bread rice");
		assertEquals(2, words.size());
		assertMatch(words.get(0), "bread", 1, 0, 5);
		assertMatch(words.get(1), "rice", 1, 0, 4);
		// The English parser holds no Vietnamese text, so an accented query finds nothing.
		assertEquals(0, parser.searchWords("cơm").size());
	}

	@Test
	public void vietnameseSearchIgnoresAccents() throws Exception {
		DataParser parser = new DataParser("vi");
		parser.parseLangXml();
		// the local text matches (matchInSubtitle 0) with or without its accents
		for (String query : new String[] { "cam on", "cảm ơn" }) {
			Lesson first = parser.searchPhrases(query).get(0);
			assertEquals("Cảm ơn bạn rất nhiều.", first.getTitle());
			// matchInSubtitle 0 marks a hit in the title, which holds the local text. "cam on" and
			// "cảm ơn" both give index 0 and length 6, so accents are folded without changing
			// positions.
			assertMatch(first, "Thank you very much.", 0, 0, 6);
		}
		List<Lesson> words = parser.searchWords("com");
		assertEquals(1, words.size());
		assertEquals("cơm", words.get(0).getTitle());
		// English text is looked at first
		assertMatch(parser.searchWords("rice").get(0), "rice", 1, 0, 4);
	}

	@Test
	public void searchReachesEntriesPastTheThousandth() throws Exception {
		DataParser parser = new DataParser("en");
		parser.parseLangXml();
		// Filler entries go after the loaded data, so "zebra" sits past index 1000 in both the
		// word list and the phrase list.
		for (int i = 0; i < 1000; i++) {
			parser.getWordList().getLessons().add(new SimpleLesson("x", "filler", "", ""));
			parser.getPhraseList().getPhrases().add(new Phrase2("x", "filler", "", ""));
		}
		parser.getWordList().getLessons().add(new SimpleLesson("y", "zebra", "", ""));
		parser.getPhraseList().getPhrases().add(new Phrase2("y", "zebra crossing", "", ""));
		assertMatch(parser.searchWords("zebra").get(0), "zebra", 1, 0, 5);
		assertMatch(parser.searchPhrases("zebra").get(0), "zebra crossing", 1, 0, 5);
	}

	/**
	 * The subtitle holds the English text. The three fields are those the search set on the
	 * returned Lesson.
	 */
	static void assertMatch(Lesson found, String english, int inSubtitle, int index, int length) {
		assertEquals(english, found.getSubtitle());
		assertEquals(inSubtitle, found.matchInSubtitle);
		assertEquals(index, found.matchIndex);
		assertEquals(length, found.matchLength);
	}
}
