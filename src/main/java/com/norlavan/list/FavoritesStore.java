/*
 * Keeps two video lists, favourites and recently watched, each backed by a JSON file in the
 * application's files directory. getInstance returns one store per application object, and getList
 * creates each VideoList lazily; its constructor reads the file once. Every add or remove edits
 * the in-memory list under that list's lock and then rewrites the whole file. Readers get copies
 * from getAll, never the live list.
 */
package com.norlavan.list;

import com.dalvifen.dictbox.DictBoxApp;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The favourite and recently watched videos. Each list is kept as a JSON array of videos in its
 * own file in the app's files directory and is written again on every change.
 */
public class FavoritesStore {

    public enum FavoriteType {
        FAVORITE("favorite_videos.json"),
        RECENTLY_WATCHED("recently_watched_videos.json");

        /**
         * Name of the file in getFilesDir that holds this list.
         */
        final String fileName;

        FavoriteType(String fileName) {
            this.fileName = fileName;
        }
    }

    private static FavoritesStore instance;

    private final DictBoxApp app;
    /**
     * Lists already loaded, at most one per type, so each file is read once per store.
     */
    private final Map<FavoriteType, VideoList> lists = new EnumMap<FavoriteType, VideoList>(FavoriteType.class);

    private FavoritesStore(DictBoxApp app) {
        this.app = app;
    }

    /**
     * One store per application instance; a new application (a restart) reads the files again.
     */
    public static synchronized FavoritesStore getInstance() {
        // Reference comparison: when DictBoxApp.getApp returns a different object than the one
        // this store was built with, the store is replaced and its cached lists are dropped.
        if (instance == null || instance.app != DictBoxApp.getApp()) {
            instance = new FavoritesStore(DictBoxApp.getApp());
        }
        return instance;
    }

    public synchronized VideoList getList(FavoriteType type) {
        VideoList list = lists.get(type);
        if (list == null) {
            // First access for this type: the VideoList constructor reads the file here, on the
            // calling thread, while the store's lock is held.
            list = new VideoList(new File(app.getFilesDir(), type.fileName));
            lists.put(type, list);
        }
        return list;
    }

    /**
     * Newest first; a video is in a list at most once (by id).
     */
    public static class VideoList {
        private final File file;
        private final List<YouTubeVideo> videos = new ArrayList<YouTubeVideo>();

        VideoList(File file) {
            this.file = file;
            load();
        }

        public synchronized List<YouTubeVideo> getAll() {
            // A copy, so callers can iterate or change it without holding the lock or altering the
            // stored order.
            return new ArrayList<YouTubeVideo>(videos);
        }

        /**
         * Adding a video that is already in the list moves it to the top.
         */
        public synchronized void add(YouTubeVideo video) {
            // Removing first and inserting at 0 keeps each id once: with [A, B, C], adding B gives
            // [B, A, C].
            removeById(video.getId());
            videos.add(0, video);
            save();
        }

        public synchronized void remove(String id) {
            // The file is written only when something was removed, so removing an unknown id
            // leaves it untouched.
            if (removeById(id)) {
                save();
            }
        }

        public synchronized boolean contains(String id) {
            return indexOf(id) >= 0;
        }

        private int indexOf(String id) {
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getId().equals(id)) {
                    return i;
                }
            }
            return -1;
        }

        private boolean removeById(String id) {
            int index = indexOf(id);
            if (index < 0) {
                return false;
            }
            videos.remove(index);
            return true;
        }

        /**
         * A missing file means an empty list; unreadable or malformed JSON is logged and also
         * leaves the list empty.
         */
        private void load() {
            if (!file.exists()) {
                return;
            }
            try {
                List<YouTubeVideo> saved = new Gson().fromJson(FileUtils.readFileToString(file, "UTF-8"),
                        new TypeToken<List<YouTubeVideo>>() {}.getType());
                // Gson yields null for an empty or null JSON document, which is skipped.
                if (saved != null) {
                    videos.addAll(saved);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        private void save() {
            try {
                // The entire list is written every time; a failed write is only logged, so memory
                // and file can differ until the next successful save.
                FileUtils.writeStringToFile(file, new Gson().toJson(videos), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
