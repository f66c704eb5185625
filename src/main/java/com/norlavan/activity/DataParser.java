/*
 * Loads the app's study content and runs text searches over it. The constructor reads saved
 * favourites from a JSON file under the app's files directory. loadGrammar fills the grammar list
 * from a plain XML asset. parseLangXml fills the lesson, phrase and word collections from an
 * encrypted per-language XML asset, which getLangStream decrypts into memory. The getters hand out
 * those live collections, and the two search methods scan the phrase and word collections for
 * n-grams of the query, so parseLangXml must run first or every search returns an empty list.
 */
package com.norlavan.activity;

import android.util.Log;

import com.dalvifen.dictbox.AssetHttpUtil;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.ContentGroup;
import com.norlavan.content.Conversation;
import com.norlavan.content.Course;
import com.norlavan.content.Grammar;
import com.norlavan.content.Lesson;
import com.norlavan.content.Phrase2;
import com.norlavan.content.PhraseBook;
import com.norlavan.content.PhraseList;
import com.norlavan.content.SimpleLesson;
import com.norlavan.content.TripleKey;
import com.norlavan.content.WordEntry;
import com.norlavan.esven.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.InvalidHMACException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataParser {

	String TAG = "DataParser";
	/**
	 * Filled by parseLangXml with the lessons title and one Conversation per lesson tag, each
	 * holding its item entries; never cleared, so parsing twice appends duplicates.
	 */
	ContentGroup lessonList = new ContentGroup();
	/**
	 * Filled by parseLangXml with phrase tags and with the catalog keys of the first catalogs
	 * block.
	 */
	PhraseBook phraseList = new PhraseBook();
	/**
	 * Filled by parseLangXml with word tags and with the catalog keys of the second catalogs
	 * block.
	 */
	Course wordList = new Course();
	List<Grammar> grammarList = new ArrayList<Grammar>();
	String langCode;
	/**
	 * Not null once the constructor returns, because loadFavourites falls back to an empty list.
	 */
	public PhraseList favourites;
	
	/**
	 * An empty name gives the lists directory itself, which saveFavourites creates; any other name
	 * gives a file inside it, such as lists/favourite.json.
	 */
	public String getListPath(String filename)
	{
		if (filename.length() > 0) {
			return DictBoxApp.getApp().getFilesDir() + "/lists/" + filename;
		}
		else {
			return DictBoxApp.getApp().getFilesDir() + "/lists";
		}
	}
	public void loadFavourites()
	{
		// Reads only fields carrying Gson's Expose annotation, matching how saveFavourites writes
		// them.
		com.google.gson.Gson gson = new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		try (BufferedReader reader = new BufferedReader(new FileReader(getListPath("favourite.json")))) {
			favourites = gson.fromJson(reader, PhraseList.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Covers both a failed read, which is only printed above, and an empty file, for which
		// Gson returns null.
		if(favourites==null)
			favourites= new PhraseList();
	}
	public void saveFavourites()
	{
		try {
               String listFile = getListPath("");
               File f = new File(listFile);
               // Makes sure the lists directory exists; mkdirs just returns false when it already
               // does.
               f.mkdirs();
               com.google.gson.Gson gson = new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
               listFile +="/favourite.json";
               
               String json = gson.toJson(favourites);
               // Overwrites the whole file with the current list. A failure is only printed, so
               // callers get no sign that nothing was saved.
               org.apache.commons.io.FileUtils.writeStringToFile(new File(listFile), json);
           } catch (Exception ex) {
               ex.printStackTrace();
           }

	}
	/**
	 * Adds one Grammar per lesson element, built from its id and title attributes and the text of
	 * the first CDATA section after its start tag. Each call appends, so calling twice lists every
	 * lesson twice.
	 */
	public void loadGrammar() throws XmlPullParserException, IOException {
		InputStream in = DictBoxApp.getInstance().getApplicationContext()
				.getAssets().open("grammar.xml");
		XmlPullParserFactory factory;
		factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp;

		xpp = factory.newPullParser();
		xpp.setInput(in, "UTF-8");
		int eventType;

		eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				Log.d(TAG, "Start document");
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				Log.d(TAG, "End document");
			} else if (eventType == XmlPullParser.START_TAG) {
				if (xpp.getName().equals("lesson")) {
					String id = xpp.getAttributeValue("", "id");
					String title = xpp.getAttributeValue("", "title");
					// skip ahead to the CDATA section holding the lesson text
					while (xpp.nextToken() != XmlPullParser.CDSECT) {
					}
					// Only nextToken reports CDSECT events; next would fold the section into a
					// TEXT event, which is why the skip loop uses nextToken.
					String contentText = xpp.getText();
					Grammar grammar = new Grammar(id, title, contentText);
					grammarList.add(grammar);
				}

			}
			eventType = xpp.next();
		}
		in.close();
	}

	public List<Grammar> getGrammarList() {
		return grammarList;
	}

	public DataParser(String lang) {
		langCode = lang;
		loadFavourites();
	}
		
	/**
	 * Reads lang/lang_<langCode>_enc.xml from the assets and decrypts it in JNCryptor's AES-256
	 * format, with the app_string resource as password. It returns the plaintext as an in-memory
	 * stream; any read, HMAC or decryption failure is printed and null is returned.
	 */
	public InputStream getLangStream(){
		String sourceFile = "lang/lang_" + langCode + "_enc.xml";
		
		try (InputStream asset = DictBoxApp.getInstance().getApplicationContext().getAssets()
				.open("" + sourceFile)) {
			byte[] ciphertext = org.apache.commons.io.IOUtils.toByteArray(asset);
			org.cryptonode.jncryptor.AES256JNCryptor cryptor = new org.cryptonode.jncryptor.AES256JNCryptor();
			byte[] plaintext = cryptor.decryptData(ciphertext,
					DictBoxApp.getApp().getResources().getString(R.string.app_string).toCharArray());
			return new ByteArrayInputStream(plaintext);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidHMACException e) {
			e.printStackTrace();
		} catch (CryptorException e) {
			e.printStackTrace();
		}	
		return null;
	}

	/**
	 * Makes one pull-parser pass that dispatches on each start tag's name and appends to the
	 * lesson, phrase and word collections. Child tags such as item rely on the most recently added
	 * parent.
	 */
	public void parseLangXml() throws XmlPullParserException, IOException {
		InputStream in;
		
		getLangStream();
		in = getLangStream();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(in, "UTF-8");
		int eventType = xpp.getEventType();
		// Counts closed catalogs blocks: at 0, catalog tags go to the phrase keys; at 1, to the
		// word keys; catalog tags after the second block are dropped.
		int catalogCount = 0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				Log.d(TAG, "Start document");
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				Log.d(TAG, "End document");
			} else if (eventType == XmlPullParser.START_TAG) {
				String tagName = xpp.getName();
				if (tagName.equals("lessons")) {
					String en_title = xpp.getAttributeValue("", "en_title");
					String local_title = xpp
							.getAttributeValue("", "local_title");
					lessonList.setTitle(en_title);
					lessonList.setSubtitle(local_title);
				}
				if (tagName.equals("lesson")) {
					String id = xpp.getAttributeValue("", "id");
					String en_title = xpp.getAttributeValue("", "en_title");
					String local_title = xpp
							.getAttributeValue("", "local_title");
					Conversation lesson = new Conversation(id, en_title,
							local_title);
					lessonList.getEntries().add(lesson);
				}
				if (tagName.equalsIgnoreCase("item")) {
					String person = xpp.getAttributeValue("", "person");
					String local_text = xpp.getAttributeValue("", "local_text");
					String mp3_slow = xpp.getAttributeValue("", "mp3_slow");
					String en_text = xpp.getAttributeValue("", "en_text");
					WordEntry e = new WordEntry(person, local_text, en_text,mp3_slow);
					// An item attaches to the last lesson seen, so an item before any lesson calls
					// get(-1) and throws.
					Conversation lesson = lessonList.getEntries().get(
							lessonList.getEntries().size() - 1);
					lesson.getEntries().add(e);
				}
				if (tagName.equals("phrases")) {
					String en_title = xpp.getAttributeValue("", "en_title");
					String local_title = xpp
							.getAttributeValue("", "local_title");
					phraseList.setTitle(en_title);
					phraseList.setSubtitle(local_title);
				}
				if (tagName.equals("phrase")) {
					String local_text = xpp.getAttributeValue("", "local_text");
					String en_text = xpp.getAttributeValue("", "en_text");
					String mp3_slow = xpp.getAttributeValue("", "mp3_slow");
					String catalog_id = xpp.getAttributeValue("", "catalog_id");
					Phrase2 p = new Phrase2(local_text, en_text,mp3_slow,catalog_id);
					phraseList.getPhrases().add(p);
				}
				if (tagName.equals("catalog")) {
					// the first <catalogs> block belongs to phrases, the second to words
					if (catalogCount == 0) {
						String id = xpp.getAttributeValue("", "id");
						String local_title = xpp.getAttributeValue("",
								"local_title");
						String en_title = xpp.getAttributeValue("", "en_title");
						TripleKey k = new TripleKey(id, local_title, en_title);
						phraseList.getKeys().add(k);
					}
					if (catalogCount == 1) {
						String id = xpp.getAttributeValue("", "id");
						String local_title = xpp.getAttributeValue("",
								"local_title");
						String en_title = xpp.getAttributeValue("", "en_title");
						TripleKey k = new TripleKey(id, local_title, en_title);
						wordList.getKeys().add(k);
					}

				}
				if (tagName.equals("words")) {
					String en_title = xpp.getAttributeValue("", "en_title");
					String local_title = xpp
							.getAttributeValue("", "local_title");
					wordList.setTitle(en_title);
					wordList.setSubtitle(local_title);
				}
				if (tagName.equals("word")) {
					String local_text = xpp.getAttributeValue("", "local_text");
					String en_text = xpp.getAttributeValue("", "en_text");
					String mp3_normal = xpp.getAttributeValue("", "mp3_normal");
						String catalog_id = xpp
								.getAttributeValue("", "catalog_id");
						SimpleLesson p = new SimpleLesson(local_text,
								en_text, mp3_normal,catalog_id);
						wordList.getLessons().add(p);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String tagName = xpp.getName();

				if (tagName.equals("catalogs")) {
					// Advancing only on the closing tag keeps every catalog inside one block on
					// the same count.
					catalogCount += 1;
				}
			}
			eventType = xpp.next();
		}
		Log.d(TAG, "lessons" + lessonList.toString());
	}

	public ContentGroup getLessonList() {
		return lessonList;
	}

	public PhraseBook getPhraseList() {
		return phraseList;
	}

	public Course getWordList() {
		return wordList;
	}

	/**
	 * Returns every contiguous run of words, longest first, lowercased. "Good  Morning sir" gives
	 * "good morning sir", "good morning", "morning sir", "good", "morning", "sir", so n words
	 * yield n(n+1)/2 entries. A single word comes back trimmed and lowercased too, and empty
	 * input gives [""].
	 */
	public List<String> generateNgrams(String nameOrig) {
		Log.d("text", "value");
		List<String> wordsInName = new ArrayList<String>();

		String name = nameOrig;
		// Repeats until no double space remains; the \\s+ split below also treats tabs and
		// newlines as separators.
		while (name.contains("  ")) {
			name = name.replace("  ", " ");
		}

		String[] words = name.split("\\s+");

		if (words == null) {
			wordsInName.add(nameOrig);
			return wordsInName;
		}

		int nw = words.length;

		// With zero or one token the whole input is returned trimmed and lowercased, so "Hello "
		// gives ["hello"].
		if (nw <= 1) {
			wordsInName.add(nameOrig.trim().toLowerCase());
			return wordsInName;
		}
		// ngram
		for (int k = nw; k >= 1; k--) {
			for (int i = 0; i <= nw - k; i++) {
				String ngram = "";
				for (int j = 0; j < k; j++) {
					if (j == 0) {
						ngram = words[j + i];
					} else {
						// Joins with a single space, so the result matches the collapsed spacing
						// of the input.
						ngram = String.format("%s %s", ngram, words[j + i]);
					}
				}

				// Leading whitespace leaves an empty first token: " hi there" yields "hi there",
				// "hi", "hi there", "hi", "there", because trim strips the empty token from joins
				// and the check below drops it when it stands alone.
				ngram = ngram.trim();

				if (ngram == null || ngram.length() <= 0) {
				} else {
					wordsInName.add(ngram.toLowerCase());
				}

			}
		}

		return wordsInName;
	}
	/**
	 * Returns word entries whose subtitle or title contains a query n-gram, in order of first hit:
	 * entries hit by the longest n-gram come first, then those first hit by shorter ones. The
	 * match fields are written on the shared SimpleLesson itself, so they hold the result of the
	 * latest search that matched it.
	 */
	public List<Lesson> searchWords(String searchText) {
		List<Lesson> items = new ArrayList<Lesson>();
		List<String> searchWords = generateNgrams(searchText);
		// Indexed by word position: one mark for each word.
		int[] appearWods = new int[wordList.getLessons().size()];
		for (int i = 0; i < searchWords.size(); i++) {
			// The cap is checked as more than 100, so up to 101 entries come back. The inner break
			// below ends only one n-gram's scan, and this check ends the rest.
			if (items.size() > 100)
				break;

			for (int j = 0; j < wordList.getLessons().size(); j++) {
				SimpleLesson wEntry = wordList.getLessons().get(j);

				// Lowercased to compare with the n-grams, which generateNgrams already lowercases.
				String subtitle = wEntry.getSubtitle().toLowerCase();
				String title = wEntry.getTitle().toLowerCase();

				String searchItem = searchWords.get(i);
				// For "vi", both texts and the n-gram pass through AssetHttpUtil.removeAccents, so
				// matchIndex and matchLength are offsets in the converted text.
				if(langCode.equals("vi")) {
					subtitle = AssetHttpUtil.removeAccents(subtitle);
					title = AssetHttpUtil.removeAccents(title);
					searchItem = AssetHttpUtil.removeAccents(searchItem);
				}
				
				Log.d("text", "khong dau " + title);
			
				

				// Subtitle is checked before title, so an entry matching both records
				// matchInSubtitle 1. For example, "good morning" in the subtitle "say good
				// morning" gives matchIndex 4 and matchLength 12.
				if (subtitle.contains(searchItem)) {

					// The mark keeps a shorter, later n-gram from overwriting the longer match or
					// adding the entry twice.
					if (appearWods[j] == 0) {
						wEntry.matchText = searchItem;
						wEntry.matchInSubtitle = 1;
						wEntry.matchIndex = subtitle.indexOf(searchItem);
						wEntry.matchLength = searchItem.length();
						items.add(wEntry);
						appearWods[j] = 1;
					}
				} else if (title.contains(searchItem)) {

					if (appearWods[j] == 0) {
						wEntry.matchText = searchItem;
						wEntry.matchInSubtitle = 0;
						wEntry.matchIndex = title.indexOf(searchItem);
						wEntry.matchLength = searchItem.length();
						items.add(wEntry);
						appearWods[j] = 1;
					}
				}
				if (items.size() > 100)
					break;

			}
		}

		return items;
	}
	/**
	 * Runs the same scan as searchWords over phraseList's phrases, with the same 101-entry cap,
	 * subtitle-first check, "vi" conversion and one-hit-per-entry marking.
	 */
	public List<Lesson> searchPhrases(String searchText) {
		List<Lesson> items = new ArrayList<Lesson>();
		List<String> searchWords = generateNgrams(searchText);
		// Indexed by phrase position: one mark for each phrase.
		int[] appearWods = new int[phraseList.getPhrases().size()];
		for (int i = 0; i < searchWords.size(); i++) {
			if (items.size() > 100)
				break;

			for (int j = 0; j < phraseList.getPhrases().size(); j++) {
				Phrase2 wEntry = phraseList.getPhrases().get(j);

				String subtitle = wEntry.getSubtitle().toLowerCase();
				String title = wEntry.getTitle().toLowerCase();

				String searchItem = searchWords.get(i);
				if(langCode.equals("vi")) {
					subtitle = AssetHttpUtil.removeAccents(subtitle);
					title = AssetHttpUtil.removeAccents(title);
					searchItem = AssetHttpUtil.removeAccents(searchItem);
				}
				
				Log.d("text", "khong dau " + title);
			
				

				if (subtitle.contains(searchItem)) {

					if (appearWods[j] == 0) {
						// Writes onto the shared Phrase2, so a later search that matches this
						// phrase replaces these values.
						wEntry.matchText = searchItem;
						wEntry.matchInSubtitle = 1;
						wEntry.matchIndex = subtitle.indexOf(searchItem);
						wEntry.matchLength = searchItem.length();
						items.add(wEntry);
						appearWods[j] = 1;
					}
				} else if (title.contains(searchItem)) {

					if (appearWods[j] == 0) {
						wEntry.matchText = searchItem;
						wEntry.matchInSubtitle = 0;
						wEntry.matchIndex = title.indexOf(searchItem);
						wEntry.matchLength = searchItem.length();
						items.add(wEntry);
						appearWods[j] = 1;
					}
				}
				if (items.size() > 100)
					break;

			}
		}

		return items;
	}
}
