/*
 * Checks the pieces the video search rests on, outside any screen. SuggestionLoader's reading of
 * StubServer's suggestion answer is tested first. Then come DurationUtils' ISO 8601 duration
 * formatting and its joining of ids. FavoritesStore's persistence across a reload is tested last.
 * The store test nulls the private static instance field by reflection, so getInstance builds a
 * new store from what was saved.
 */
package com.norlavan.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvifen.dictbox.DictBoxApp;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The rules the video search rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with the other server tests: one server class
public class VideoSearchRulesTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void suggestionsAreTheInnerArraysOfTheJsonpAnswer() {
		// loadInBackground is called straight on the test thread, so the request runs
		// synchronously; a query with no matches gives an empty list, not null.
		assertEquals(Arrays.asList("how to choose when there are too many options", "how to learn to drive a flying car",
				"how to make choosing easier"), new SuggestionLoader(DictBoxApp.getApp(), "how to").loadInBackground());
		assertEquals(new ArrayList<String>(), new SuggestionLoader(DictBoxApp.getApp(), "zzz").loadInBackground());
	}

	@Test
	public void isoDurationsBecomeClockTimes() {
		// Hours appear only when present, and then the minutes take two digits; seconds always
		// take two. PT1H5S fills the missing minutes as 00, while a value with a day part, P1D,
		// gives an empty string.
		assertEquals("1:02:03", DurationUtils.formatDuration("PT1H2M3S"));
		assertEquals("4:13", DurationUtils.formatDuration("PT4M13S"));
		assertEquals("1:00:05", DurationUtils.formatDuration("PT1H5S"));
		assertEquals("2:30:00", DurationUtils.formatDuration("PT2H30M"));
		assertEquals("0:07", DurationUtils.formatDuration("PT7S"));
		assertEquals("4:00", DurationUtils.formatDuration("PT4M"));
		assertEquals("1:00:00", DurationUtils.formatDuration("PT1H"));
		assertEquals("", DurationUtils.formatDuration("P1D"));
	}

	@Test
	public void joinIdsSkipsResultsWithoutVideo() {
		// Ids are joined with commas in result order, and results with a null videoId are skipped.
		// Null, not an empty string, comes back when no id remains, including for an empty list.
		assertEquals("a,b", DurationUtils.joinIds(Arrays.asList(result("a"), result(null), result("b"))));
		assertNull(DurationUtils.joinIds(Arrays.asList(result(null))));
		assertNull(DurationUtils.joinIds(new ArrayList<SearchResult>()));
	}

	@Test
	public void favouritesAndRecentlyWatchedSurviveRestart() throws Exception {
		FavoritesStore.VideoList favorites = FavoritesStore.getInstance().getList(FavoritesStore.FavoriteType.FAVORITE);
		// v1 is added twice but stored once, v4 is added and removed, and v3 goes to the other
		// list. After the reload, FAVORITE holds v1 then v2 with title, duration and view count
		// intact, and v3 only in RECENTLY_WATCHED.
		favorites.add(new YouTubeVideo("v1", "First", "", "4:13", "12 views"));
		favorites.add(new YouTubeVideo("v2", "Second", "", "0:07", "3 views"));
		favorites.add(new YouTubeVideo("v1", "First", "", "4:13", "12 views"));
		FavoritesStore.getInstance().getList(FavoritesStore.FavoriteType.RECENTLY_WATCHED)
				.add(new YouTubeVideo("v3", "Third", "", "1:00:00", "1 views"));
		favorites.add(new YouTubeVideo("v4", "Fourth", "", "", ""));
		favorites.remove("v4");

		// This reflection depends on the field being named instance.
		Field instance = FavoritesStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // a new process starts without the store in memory

		List<YouTubeVideo> saved = FavoritesStore.getInstance().getList(FavoritesStore.FavoriteType.FAVORITE).getAll();
		assertEquals(2, saved.size());
		assertEquals("v1", saved.get(0).getId());
		assertEquals("First", saved.get(0).getTitle());
		assertEquals("4:13", saved.get(0).getDuration());
		assertEquals("12 views", saved.get(0).getViewCount());
		assertEquals("v2", saved.get(1).getId());
		assertFalse(FavoritesStore.getInstance().getList(FavoritesStore.FavoriteType.FAVORITE).contains("v3"));
		assertTrue(FavoritesStore.getInstance().getList(FavoritesStore.FavoriteType.RECENTLY_WATCHED).contains("v3"));
	}

	/**
	 * Builds a SearchResult whose ResourceId carries only the given video id, which may be null.
	 */
	static SearchResult result(String videoId) {
		return new SearchResult().setId(new ResourceId().setVideoId(videoId));
	}
}
