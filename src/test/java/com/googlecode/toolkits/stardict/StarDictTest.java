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
	static StarDict en, vi;

	@BeforeClass
	public static void unpack() throws Exception {
		File dir = Files.createTempDirectory("stardict").toFile();
		try (ZipFile zip = new ZipFile("src/main/obb/main.1.com.norlavan.esven.obb")) {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				Files.copy(zip.getInputStream(entry), new File(dir, entry.getName()).toPath());
			}
		}
		en = new StarDict(dir + "/en-en_sample");
		vi = new StarDict(dir + "/en-vi_sample");
	}

	@Test
	public void lookupsIgnoreAsciiCaseButPreferTheExactSpelling() {
		assertEquals("English-English (sample)", en.getName());
		assertEquals("en-en_sample", en.getId());
		assertEquals(Arrays.asList("en", "en", "en", "vi"), Arrays.asList(en.j, en.k, vi.j, vi.k));
		assertEquals("nhìn, xem", vi.c("look"));
		assertEquals(vi.c("look"), vi.c("LOOK"));
		assertTrue(en.c("bookmark").contains("<a href=\"bword://book\">book</a>"));
		assertTrue(en.c("march").contains("to walk"));
		assertTrue(en.c("March").contains("third month"));
		assertTrue(en.c("MARCH").contains("third month")); // the first of the spellings in index order
		assertNull(en.c("loo"));
		assertNull(vi.c("lookout"));
	}

	@Test
	public void prefixAndRelatedEntries() {
		assertEquals(Arrays.asList("look", "look after", "look-in", "lookout"), en.a("LOO"));
		assertEquals(Arrays.asList("March", "march"), en.a("mar"));
		assertEquals(Collections.emptyList(), vi.a("zz"));
		// related: other spellings, then phrases and compounds of the word; never the word shown
		assertEquals(Arrays.asList("look after", "look-in"), en.e("look"));
		assertEquals(Arrays.asList("look after"), vi.e("Look"));
		assertEquals(Arrays.asList("march"), en.e("March"));
		assertEquals(Arrays.asList("March"), en.e("march"));
		assertEquals(Collections.emptyList(), en.e("lookout"));
	}
}
