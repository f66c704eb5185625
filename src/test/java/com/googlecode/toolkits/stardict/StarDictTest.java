/*
 * Unpacks the sample expansion file, a zip, into a new temporary directory once per class and
 * opens two dictionaries from it that both tests share. Lookups are checked for ASCII case folding
 * with a preference for the exact spelling. Prefix listings are checked to keep index order.
 * Related entries are checked to leave out the word itself.
 */
package com.googlecode.toolkits.stardict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The StarDict reader on the sample expansion file's dictionaries (.dict.dz and plain .dict). */
public class StarDictTest {
	/**
	 * Set once by unpack before any test runs; the tests only read them.
	 */
	static StarDict en, vi;

	@BeforeClass
	public static void unpack() throws Exception {
		// A fresh directory on every run keeps Files.copy from failing on files left by an earlier
		// run, since it refuses to overwrite an existing target.
		File dir = Files.createTempDirectory("stardict").toFile();
		try (ZipFile zip = new ZipFile("src/main/obb/main.1.com.norlavan.esven.obb")) {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				Files.copy(zip.getInputStream(entry), new File(dir, entry.getName()).toPath());
			}
		}
		// Each dictionary is opened by its path without a file extension.
		en = new StarDict(dir + "/en-en_sample");
		vi = new StarDict(dir + "/en-vi_sample");
	}

	@Test
	public void lookupsIgnoreAsciiCaseButPreferTheExactSpelling() {
		assertEquals("English-English (sample)", en.getName());
		assertEquals("en-en_sample", en.getId());
		assertEquals(Arrays.asList("en", "en", "en", "vi"),
				Arrays.asList(en.sourceLanguage, en.targetLanguage, vi.sourceLanguage, vi.targetLanguage));
		assertEquals("nhìn, xem", vi.getDefinition("look"));
		assertEquals(vi.getDefinition("look"), vi.getDefinition("LOOK"));
		assertTrue(en.getDefinition("bookmark").contains("<a href=\"bword://book\">book</a>"));
		assertTrue(en.getDefinition("march").contains("to walk"));
		assertTrue(en.getDefinition("March").contains("third month"));
		assertTrue(en.getDefinition("MARCH").contains("third month")); // the first of the spellings in index order
		// A prefix of an entry does not count as a match: "loo" gives null even though "look"
		// exists.
		assertNull(en.getDefinition("loo"));
		assertNull(vi.getDefinition("lookout"));
	}

	@Test
	public void prefixAndRelatedEntries() {
		// The prefix is matched without regard to case, and the results keep index order.
		assertEquals(Arrays.asList("look", "look after", "look-in", "lookout"), en.getWordsStartingWith("LOO"));
		assertEquals(Arrays.asList("March", "march"), en.getWordsStartingWith("mar"));
		assertEquals(Collections.emptyList(), vi.getWordsStartingWith("zz"));
		// related: other spellings, then phrases and compounds of the word; never the word shown
		assertEquals(Arrays.asList("look after", "look-in"), en.getRelatedWords("look"));
		assertEquals(Arrays.asList("look after"), vi.getRelatedWords("Look"));
		assertEquals(Arrays.asList("march"), en.getRelatedWords("March"));
		assertEquals(Arrays.asList("March"), en.getRelatedWords("march"));
		// Together with the "look" case, this requires that a compound counts as related only when
		// the word is followed by a space or hyphen; "lookout" is neither related to "look" nor
		// has related entries of its own.
		assertEquals(Collections.emptyList(), en.getRelatedWords("lookout"));
	}
}
