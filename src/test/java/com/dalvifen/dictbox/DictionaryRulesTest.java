/*
 * Checks dictionary rules below the screens. The first test extracts the expansion file directly
 * and checks per-file progress, then adds a duplicate of one dictionary and one with no language
 * code in its name. It checks the manager's ranking, the stored order, suggestions for an
 * upper-case query, lookups across dictionaries and the empty result when the data folder cannot
 * exist. The second test checks that a tapped history row returns the word's index in the stored
 * list, not its row, on both tabs.
 */
package com.dalvifen.dictbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.googlecode.toolkits.stardict.StarDict;
import com.norlavan.esven.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules under the dictionary: the dictionaries' order and duplicates, the history screen's index. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryRulesTest {

	@Test
	public void dictionariesRankByLanguageUntilAnOrderIsStoredAndDuplicatesAreDropped() throws Exception {
		File dir = new File(DictionaryManager.getDataDirPath());
		List<String> progress = new ArrayList<String>();
		// Progress gets each path with the cumulative percent cut to an int: six files give 100/6
		// = 16.67 as 16, then 33, 50, 66, 83 and 100.
		new ObbExtractor().extract(new File("src/main/obb/main.1.com.norlavan.esven.obb"), dir,
				(path, percent) -> progress.add(path + " " + (int) percent));
		assertEquals(Arrays.asList("en-en_sample.ifo 16", "en-en_sample.idx 33", "en-en_sample.dict.dz 50",
				"en-vi_sample.ifo 66", "en-vi_sample.idx 83", "en-vi_sample.dict 100"), progress);
		for (String ext : new String[] { ".ifo", ".idx", ".dict.dz" }) { // the same bookname again
			FileUtils.copyFile(new File(dir, "en-en_sample" + ext), new File(dir, "en-en_copy" + ext));
		}
		// no language code in its name: it comes before en-xx (200) and en-en (300)
		FileUtils.copyFile(new File(dir, "en-vi_sample.idx"), new File(dir, "other.idx"));
		FileUtils.copyFile(new File(dir, "en-vi_sample.dict"), new File(dir, "other.dict"));
		FileUtils.writeStringToFile(new File(dir, "other.ifo"), FileUtils.readFileToString(new File(dir,
				"en-vi_sample.ifo"), StandardCharsets.UTF_8).replace("English-Vietnamese", "Other"), StandardCharsets.UTF_8);

		DictionaryManager.instance = null;
		DictionaryManager manager = DictionaryManager.getInstance();
		// en-en_copy shares its bookname with en-en_sample and is dropped, leaving three
		// dictionaries.
		assertEquals(Arrays.asList("Other (sample)", "English-Vietnamese (sample)", "English-English (sample)"), names(manager.sortedDicts()));
		// The computed rank is stored as a dorder- preference: English-English is third, index 2.
		assertEquals(2, DictBoxApp.getPreferences().getInt("dorder-English-English (sample)"));
		// The upper-case query still matches the lower-case headwords, in sorted order.
		assertEquals(Arrays.asList("look", "look after", "look-in", "lookout"), manager.suggestWords("LOOK"));

		List<DictionaryManager.WordEntry> entries = manager.lookup("look");
		// One entry per dictionary that has look; English-English is last, as in sortedDicts.
		assertEquals(3, entries.size());
		assertEquals("English-English (sample)", entries.get(2).dict.getName());
		// The English-Vietnamese entry adds the related headword look after as an h3 section after
		// look's own meaning.
		assertEquals("nhìn, xem<h3>look after</h3>chăm sóc, trông nom<br/>", entries.get(1).toHtml());
		assertEquals(1, manager.lookup("lookout").size());
		assertEquals(0, manager.lookup("nothing").size());

		// a stored order wins over the languages, also after a restart
		DictBoxApp.getPreferences().put("dorder-English-English (sample)", -1);
		DictionaryManager.instance = null;
		assertEquals("English-English (sample)", DictionaryManager.getInstance().sortedDicts().get(0).getName());

		// no data folder can be made there: no dictionaries
		FileUtils.deleteDirectory(dir);
		FileUtils.touch(dir);
		DictionaryManager.instance = null;
		assertEquals(0, DictionaryManager.getInstance().lookup("look").size());
	}

	@Test
	public void aTappedRowReturnsTheStoredIndexOfTheListShown() {
		HistoryStore.instance = null;
		HistoryStore.getInstance().getHistory().addAll(Arrays.asList("a", "b", "c", "d", "e"));
		HistoryStore.getInstance().getBookmarks().addAll(Arrays.asList("x", "y"));
		WordHistoryActivity screen = Robolectric.buildActivity(WordHistoryActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.mainListView);
		// Rows show history newest first, so row 0 is e, stored at index 4.
		shadowOf(list).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(4, shadowOf(screen).getResultIntent().getIntExtra(PrefKeys.historyKey, -1));

		screen = Robolectric.buildActivity(WordHistoryActivity.class).setup().get();
		((RadioGroup) screen.findViewById(R.id.segment_text)).check(R.id.button_two);
		shadowOf((ListView) screen.findViewById(R.id.mainListView)).performItemClick(1);
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra(PrefKeys.bookmarkKey, -1));
		assertEquals(false, shadowOf(screen).getResultIntent().hasExtra(PrefKeys.historyKey));
	}

	static List<String> names(List<StarDict> dicts) {
		List<String> names = new ArrayList<String>();
		for (StarDict dict : dicts) {
			names.add(dict.getName());
		}
		return names;
	}
}
