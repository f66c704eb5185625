/*
 * Keeps the loaded StarDict dictionaries in one lazily created instance, answers word lookups and
 * prefix suggestions across them, and installs dictionary files on the device. Creating the
 * instance scans the data directory recursively for .ifo files. It then sorts the list by stored
 * or language-based order and writes each position back to preferences. install extracts an
 * expansion .obb, if one exists, into the data directory and copies bundled assets into the app's
 * files directory. A static flag makes install skip the work while it is set.
 */
package com.dalvifen.dictbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.googlecode.toolkits.stardict.StarDict;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DictionaryManager {
	/**
	 * Asset folder that install copies into the app's files directory.
	 */
	static String assetDictDir = "dicts";
	/**
	 * Folder name under external storage used by getDataDirPath.
	 */
	static String dataDirName = "english4vietnamese";
	/**
	 * Created by loadDictsFrom and kept in order by sortedDicts; every recursive load appends to
	 * this same list.
	 */
	ArrayList<StarDict> dicts = null;

	static DictionaryManager instance;

	private DictionaryManager() {
		loadDictsFrom(getDataDirPath());
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance; the first call does the
	 * whole disk scan.
	 */
	public static synchronized DictionaryManager getInstance() {
		if (instance == null) {
			instance = new DictionaryManager();
		}
		return instance;
	}

	/**
	 * A dictionary named X gets the key "dorder-X".
	 */
	String orderKey(String dictName) {
		return String.format("dorder-%s", dictName);
	}

	/**
	 * Stores each dictionary's list index under its key. After this, getOrder reads these indices
	 * back, so later sorts keep the saved order instead of the language ranking. A failing put is
	 * printed and skipped.
	 */
	void saveOrder() {
		for (int i = 0; i < dicts.size(); i++) {
			String key;
			key = orderKey(dicts.get(i).getName());
			try {
				DictBoxApp.getPreferences().put(key, i);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	boolean hasDict(String dictName) {
		for (StarDict dict : dicts) {
			if (dict.getName().equals(dictName))
				return true;
		}
		return false;
	}

	void loadDictsFrom(String dicDir) {
		if (dicts == null)
			dicts = new ArrayList<StarDict>();
		File fmDir = new File(dicDir);
		try {
			// Creates the directory when it is missing; if that fails, nothing is loaded from it.
			FileUtils.forceMkdir(fmDir);
		} catch (Exception ex) {
			return;
		}
		for (File f : fmDir.listFiles()) {
			if (f.isDirectory()) {
				String path = dicDir + "/" + f.getName();
				loadDictsFrom(path);
			} else {
				if (FilenameUtils.getExtension(f.getName()).equals("ifo")
						&& f.getName().indexOf(".") != 0) {
					// StarDict takes the path without its extension: dir/foo.ifo becomes dir/foo.
					String path = dicDir + "/"
							+ FilenameUtils.getBaseName(f.getName());
					StarDict dict = new StarDict(path);
					// Dictionaries whose getName() matches one already loaded are dropped, so the
					// first one found wins.
					if (!hasDict(dict.getName())) {
						dicts.add(dict);
					}
				}
			}
		}

		// Runs at every recursion level; the outermost call sorts and saves the complete list
		// last.
		sortedDicts();
		saveOrder();
	}
	
	/**
	 * Returns the stored position when reading it succeeds; otherwise the language rank below.
	 */
	int getOrder(StarDict dict) {
		String key = orderKey(dict.getName());
		int order;
		try {
			order = DictBoxApp.getPreferences().getInt(key);
		} catch (Exception ex) {
			// No stored order: rank by the dictionary's languages
			order = 1;
			// With both languages "en" the order is 300; with only the source language "en" it is
			// 200; otherwise it is 1. Higher numbers sort later.
			if (dict.sourceLanguage != null && dict.sourceLanguage.equals("en")) {
				if (dict.targetLanguage != null && dict.targetLanguage.equals("en")) {
					order = 300;
				} else {
					order = 200;
				}
			}
		}
		return order;
	}
	int compareOrder(StarDict a, StarDict b) {
		// A negative result puts a first: ranks 1 and 200 give -199.
		return getOrder(a) -  getOrder(b);
	}

	/**
	 * Sorts the list in place by pairwise swaps and returns that same list, not a copy. Each
	 * comparison reads preferences again through getOrder.
	 */
	public List<StarDict> sortedDicts() {

		for (int i=0;i< dicts.size();i++) {
			for (int j=i+1; j< dicts.size();j++) {
				if (compareOrder(dicts.get(i), dicts.get(j)) > 0) {
					StarDict tmp = dicts.get(i);
					dicts.set(i,dicts.get(j));
					dicts.set(j,tmp);
				}
			}
		}
		return dicts;
	}

	public class WordEntry {
		/**
		 * A definition "D" with one child "w"/"d" gives "D<h3>w</h3>d<br/>".
		 */
		String toHtml() {
			String html = definition;
			for (WordEntry child : children) {
				html += String.format("<h3>%s</h3>%s<br/>", child.word,
						child.definition);
			}
			return html;
		}

		public StarDict dict;
		public String word;
		public String definition;
		/**
		 * lookup sets a list, possibly empty, on top-level entries and null on child entries.
		 */
		List<WordEntry> children;
	}

	/**
	 * Gives one entry for each dictionary that has a definition or a non-empty getRelatedWords
	 * result. A missing definition becomes "". Children with null or empty definitions are left
	 * out.
	 */
	public ArrayList<WordEntry> lookup(String word) {
		ArrayList<WordEntry> dictEntries = new ArrayList<WordEntry>();
		// Entries follow the sorted dictionary order.
		for (StarDict dict : dicts) {

			String def = dict.getDefinition(word);
			List<String> lookupResult = dict.getRelatedWords(word);
			if (def != null || lookupResult.size() > 0) {
				if (def == null) {
					def = "";
				}
				WordEntry dictEntry = new WordEntry();
				dictEntry.definition = def;
				dictEntry.word = word;
				dictEntry.dict = dict;
				List<WordEntry> children = new ArrayList<WordEntry>();
				for (String otherWord : lookupResult) {
					// Each related word costs another definition lookup in the same dictionary.
					String otherWordDef = dict.getDefinition(otherWord);
					if (otherWordDef != null && otherWordDef.length() > 0) {
						WordEntry child = new WordEntry();
						child.dict = dict;
						child.children = null;
						child.word = otherWord;
						child.definition = otherWordDef;
						children.add(child);
					}
				}
				dictEntry.children = children;
				dictEntries.add(dictEntry);

			}
		}
		return dictEntries;
	}

	public ArrayList<String> suggestWords(String prefix) {
		ArrayList<String> words = new ArrayList<String>();
		for (StarDict dict : dicts) {
			List<String> suggestions = dict.getWordsStartingWith(prefix);
			for (String suggestion : suggestions) {
				// Duplicates across dictionaries are dropped by a linear contains check.
				if (!words.contains(suggestion)) {
					words.add(suggestion);
				}
			}
		}

		// The locale Collator gives the final order, so dictionary order does not affect
		// suggestions.
		Collections.sort(words, java.text.Collator.getInstance());
		return words;
	}

	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1; closing the streams is left to
	 * the caller.
	 */
	private static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		final int bufferSize = 1024;
		byte[] bytes = new byte[bufferSize];
		for (;;) {
			int count = is.read(bytes, 0, bufferSize);
			if (count == -1) {
				break;
			}
			os.write(bytes, 0, count);
		}
	}

	private static void copyAsset(AssetManager assetManager, String fullFile,
			String toFile, long sizeFile) {
		// Both streams are closed by try-with-resources; an error is only logged, so a partly
		// written file can remain.
		try (InputStream in = assetManager.open(fullFile);
				OutputStream out = new FileOutputStream(toFile)) {

			DictionaryManager.copyStream(in, out);
			out.flush();

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}

	/**
	 * mkdir creates only the last path level.
	 */
	public static void ensureDir(String dirName) {
		File dirFile = new File(dirName);
		if (!dirFile.exists())
			dirFile.mkdir();
	}

	/**
	 * An asset path that lists no children is treated as a file. Once sub is 1 or more, child
	 * names are joined onto dirName, keeping the full asset path; install starts with sub 1.
	 */
	public static void copyAssetDir(AssetManager assetManager, String path,
			String dirName, int sub) {
		try {
			String assets[] = assetManager.list(dirName);
			if (assets.length > 0) {
				ensureDir(path + File.separator + dirName);
				for (int i = 0; i < assets.length; ++i) {
					if (sub >= 1) {
						copyAssetDir(assetManager, path, dirName + "/"
								+ assets[i], sub + 1);
					} else {
						copyAssetDir(assetManager, path, assets[i], sub + 1);
					}

				}
			} else {
				// copy file
				AssetFileDescriptor fileDescriptor = assetManager
						.openFd(dirName);
				long sizeFile = fileDescriptor.getLength();
				boolean needCopy = false;
				String fullFile = path + File.separator + dirName;
				if(dirName.endsWith(".mp3"))
				{
					// A ".mp3" suffix is dropped from the destination name: asset
					// "dicts/a.ifo.mp3" is written as files/dicts/a.ifo.
					fullFile = fullFile.substring(0, fullFile.length() - 4);
				}
				File sdcardFile = new File(fullFile);
				if (!sdcardFile.exists()) {
					needCopy = true;
				} else {
					// A destination file that exists and is at least as long as the asset is left
					// alone.
					if (sdcardFile.length() < sizeFile) {
						needCopy = true;
					}
				}
				if (needCopy) {
					copyAsset(assetManager, dirName, fullFile, sizeFile);
				}
			}
		} catch (IOException ex) {
			Log.v("exception", "list error:" + dirName);
		}
	}

	public static boolean installing = false;

	public synchronized static void install(Context app,
			ProgressListener listener) {
		// The flag is set before the work and cleared at the end.
		if (installing) {
			Log.v("", "installing, quit");
			return;
		} else {
			installing = true;
		}
		AssetManager assetManager = app.getAssets();

		String obbPath = getObbPath(app);

		File obbFile = new File(obbPath);

		// With an .obb present, the data directory is emptied and then refilled from it, with
		// progress sent to the listener.
		if (obbFile.exists()) {
			String dataDir = getDataDirPath();
			try {
				FileUtils.cleanDirectory(new File(dataDir));
				FileUtils.forceMkdir(new File(dataDir));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			ObbExtractor extractor = new ObbExtractor();
			extractor.extract(new File(obbPath), new File(
					dataDir), listener);
		}
		// Bundled assets are copied whether or not an .obb existed.
		copyAssetDir(assetManager, app.getFilesDir().getAbsolutePath(),
				assetDictDir, 1);
		try {
			// The .obb is deleted once install has finished with it.
			new File(obbPath).delete();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		installing = false;
	}

	public static String getDataDirPath() {
		// Gives <external storage>/english4vietnamese/<package name>.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ dataDirName + "/" + DictBoxApp.getApp().getPackageName();
	}

	public static String getObbPath(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Gives <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb.
		String mainPath = "main." + packageInfo.versionCode + "."
				+ context.getPackageName() + ".obb";
		return String.format(
				"%s/Android/obb/%s/%s", Environment
						.getExternalStorageDirectory().getAbsolutePath(),
				context.getPackageName(), mainPath);
	}
}
