/*
 * Runs the video search screen, home item type 12, end to end against StubServer. Typed text
 * brings suggestions, and a submitted query fills the results list. With the server stopped, those
 * results stay, and the favourite, share and row taps then act on the first result. The
 * ActivityController is kept so the test can later take the activity through restart and through
 * destroy. The static helpers find a tab fragment, its RecyclerView and a laid-out row, and
 * openFromHome walks the home pages to reach any item type.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.ContentPage;
import com.norlavan.esven.R;
import com.norlavan.list.FavoritesFragment;
import com.norlavan.list.FavoritesStore;
import com.norlavan.list.RecentlyWatchedFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;

/** Video search from the home screen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchJobTest {

	/**
	 * The server starts once per class; the stopped-server step restarts it, so later steps still
	 * get answers.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void suggestionsResultsFavouritesShareAndPlay() throws Exception {
		Intent open = openFromHome(12);
		ActivityController<MainMusicActivity> controller = Robolectric.buildActivity(MainMusicActivity.class, open).setup();
		MainMusicActivity music = controller.get();
		// setup() alone can leave searchView null, so the test polls for it before typing.
		TestSupport.waitFor(() -> music.searchView != null);

		// With submit set to false, only suggestions are asked for. Column 1 of the suggestions
		// cursor holds the suggestion text.
		music.searchView.setQuery("how", false);
		TestSupport.waitFor(() -> music.isSuggestionsShown());
		Cursor shown = music.searchView.getSuggestionsAdapter().getCursor();
		shown.moveToFirst();
		assertEquals("how design shapes everyday life", shown.getString(1));

		// With submit set to true, the search runs; the suggestions must then be gone, and the
		// list must reach three items.
		music.searchView.setQuery("how to", true);
		RecyclerView results = list(music.searchFragment);
		TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 3);
		assertFalse(music.isSuggestionsShown());
		// row() lays the window out first, because a RecyclerView only has view holders for
		// positions that were laid out.
		View row = row(music, results, 0);
		assertEquals("How to make choosing easier", text(row, R.id.video_title));
		assertEquals("16:47", text(row, R.id.video_duration));
		assertEquals("2,456,789 views", text(row, R.id.views_number));

		// a failed search keeps the results and stops the progress bar
		StubServer.stop();
		// The finally block restarts the server even when an assert here throws, since the rest of
		// this test and other tests need it.
		try {
			music.searchView.setQuery("how", true);
			View spinner = music.searchFragment.getView().findViewById(R.id.fragment_progress_bar);
			// The progress bar leaving VISIBLE is the sign that the failed request has been
			// handled.
			TestSupport.waitFor(() -> spinner.getVisibility() != View.VISIBLE);
			assertEquals(3, results.getAdapter().getItemCount());
		} finally {
			StubServer.start();
		}

		FavoritesStore.VideoList favorites = FavoritesStore.getInstance().getList(FavoritesStore.FavoriteType.FAVORITE);
		// The favourite button stores the video under its id. The Favorites tab then shows it as
		// its first row; a second click, on the row fetched again, removes it and empties that
		// tab.
		row.findViewById(R.id.favoriteButton).performClick();
		assertTrue(favorites.contains("chsEasier01"));
		assertEquals("How to make choosing easier", text(row(music, list(tab(music, FavoritesFragment.class)), 0), R.id.video_title));
		row(music, results, 0).findViewById(R.id.favoriteButton).performClick();
		assertFalse(favorites.contains("chsEasier01"));
		assertEquals(0, list(tab(music, FavoritesFragment.class)).getAdapter().getItemCount());

		// Sharing starts an ACTION_VIEW intent on the watch URL built from the video id.
		row(music, results, 0).findViewById(R.id.shareButton).performClick();
		Intent share = shadowOf(music).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		assertEquals("http://youtube.com/watch?v=chsEasier01", share.getDataString());

		row(music, results, 0).performClick();
		// The main looper clock moves 100 ms ahead, so work posted with a delay up to that has run
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent practise = shadowOf(music).getNextStartedActivity();
		assertEquals(YTEnglishActivity.class.getName(), practise.getComponent().getClassName());
		assertEquals("chsEasier01", practise.getStringExtra("youtubeID"));

		// Back from the practice screen, the recently watched tab lists it and plays it again.
		controller.pause().stop().restart().start().resume();
		// After the stop-restart round trip, the recently watched tab's first row must start the
		// same youtubeID again.
		RecyclerView recent = list(tab(music, RecentlyWatchedFragment.class));
		row(music, recent, 0).performClick();
		assertEquals("chsEasier01", shadowOf(music).getNextStartedActivity().getStringExtra("youtubeID"));

		// a video tapped just before the screen closes is still recorded as watched
		FavoritesStore.getInstance().getList(FavoritesStore.FavoriteType.RECENTLY_WATCHED).remove("chsEasier01");
		// The id is taken out of RECENTLY_WATCHED first, so the final contains check depends only
		// on this tap. Destroy comes before the looper runs, so the record must come from work
		// that outlives the screen.
		row(music, results, 0).performClick();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(FavoritesStore.getInstance().getList(FavoritesStore.FavoriteType.RECENTLY_WATCHED).contains("chsEasier01"));
	}

	/**
	 * Returns the first attached fragment of the given class from the support fragment manager, or
	 * throws an AssertionError naming the class.
	 */
	static Fragment tab(MainMusicActivity music, Class<? extends Fragment> type) {
		for (Fragment f : music.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no tab " + type);
	}

	static RecyclerView list(Fragment tab) {
		// Every tab keeps its RecyclerView under fragment_list_items; the fragment must already
		// have a view, or getView() is null here.
		return (RecyclerView) tab.getView().findViewById(R.id.fragment_list_items);
	}

	static View row(Activity activity, RecyclerView list, int position) {
		// findViewHolderForAdapterPosition returns null for a position that is not laid out, so a
		// bad position surfaces here as a NullPointerException.
		layout(activity);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Starts the app from its launcher and taps the home row of the first item of itemType. */
	static Intent openFromHome(int itemType) throws Exception {
		// Starts at the splash screen and waits for the app's data to load. It then builds
		// HomeActivity from the intent the splash started. Pages are scanned in order, and each
		// page's itemIndexes in order, until the first item with the wanted itemType. For a match
		// on page 1, row 2, the pager jumps to page 1 without animation and onPageSelected(2) is
		// called. The intent HomeActivity then started is returned.
		DictBoxApp app = DictBoxApp.getApp();
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		TestSupport.waitFor(() -> app.dataLoaded);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		for (int p = 0; p < app.appDesign.pages.size(); p++) {
			ContentPage page = app.appDesign.pages.get(p);
			for (int row = 0; row < page.itemIndexes.size(); row++) {
				if (app.appDesign.items.get(page.itemIndexes.get(row)).itemType == itemType) {
					home.viewPager.setCurrentItem(p, false);
					home.onPageSelected(row);
					return shadowOf(home).getNextStartedActivity();
				}
			}
		}
		throw new AssertionError("no home item of type " + itemType);
	}

	static void layout(Activity activity) {
		// Pending looper work runs first. The whole window is then measured and laid out at a
		// fixed 480 by 800 pixels, so lists create and bind the rows that fit.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}
}
