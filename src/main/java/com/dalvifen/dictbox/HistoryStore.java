/*
 * Holds the history and bookmark word lists in one shared instance. Each list is read once from
 * the JSON array stored under "history" or "bookmarks" and then kept in memory; a missing or
 * unreadable array gives an empty list. Callers change the returned lists directly, and nothing in
 * this class writes them back.
 */
package com.dalvifen.dictbox;

import java.util.ArrayList;
import java.util.List;

public class HistoryStore {
	List<String> history = null;
	List<String> bookmarks = null;
	static HistoryStore instance;

	public static HistoryStore getInstance() {
		if (instance == null) {
			instance = new HistoryStore();
		}
		return instance;
	}

	public void addHistory(String word) {
		// Appends, so the newest word is last.
		getHistory().add(word);
	}

	public List<String> getHistory() {
		if (history == null) {
			try {
				history = AssetHttpUtil.toStringList(DictBoxApp.getPreferences().getJSONArray("history"));
			} catch (Exception ex) {

			}
			if (history == null)
				history = new ArrayList<String>();
		}
		return history;
	}

	public List<String> getBookmarks() {
		if (bookmarks == null) {
			try {
				bookmarks = AssetHttpUtil.toStringList(DictBoxApp.getPreferences().getJSONArray("bookmarks"));
			} catch (Exception ex) {
			}
			if (bookmarks == null) {
				bookmarks = new ArrayList<String>();
			}
		}
		return bookmarks;
	}
}
