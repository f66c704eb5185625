/*
 * Exercises PhraseList directly, with no Android runtime. The asserts show that a favourite's
 * identity is its English text plus its type, with the local text and sound path ignored. They
 * also show that a new phrase goes to index 0.
 */
package com.norlavan.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rule of favourites: a favourite is known by its English text and its type, and the newest comes first. */
public class FavouriteListRulesTest {

	@Test
	public void favouriteIsKnownByEnglishTextAndType() {
		PhraseList list = new PhraseList();
		list.addPhrase("Xin chào", "Hello", "sound/phrases/hello.mp3", 4);
		// Three adds leave two phrases. The same-text type-5 "Hello" is kept, so this empty-text
		// entry is the one skipped.
		list.addPhrase("", "", "sound/phrases/none.mp3", 4);
		list.addPhrase("chào", "Hello", "sound/words/hello.mp3", 5);
		assertEquals(2, list.phrases.size());
		assertEquals(5, list.phrases.get(0).type);

		assertTrue(list.containsPhrase("other", "Hello", "other.mp3", 4));
		assertFalse(list.containsPhrase("Xin chào", "hello", "sound/phrases/hello.mp3", 4));
		assertFalse(list.containsPhrase("Xin chào", "Hello", "sound/phrases/hello.mp3", 6));

		// a lesson favourite is removed whatever index it was stored with
		list.addPhrase("Chào hỏi", "Greetings", "sound/lessons/lesson_1.mp3", 6, 0);
		// The removal with index 3 drops the lesson stored with index 0. The four-argument
		// removal, matching on English text and type, drops the type-5 "Hello", leaving the type-4
		// phrase alone.
		list.removePhrase("Chào hỏi", "Greetings", "sound/lessons/lesson_1.mp3", 6, 3);
		list.removePhrase("", "Hello", "", 5);
		assertEquals(1, list.phrases.size());
		assertEquals("Xin chào", list.phrases.get(0).localText);
	}
}
