/*
 * Checks that list taps still open their screen when an ad might interrupt. It covers the
 * conversation list on the ad turn with no ad loaded, the video and BBC lesson lists on an ad
 * turn, and a MixedAdapter with two banner rows added. For the mixed list, ad rows hold the banner
 * views and start nothing when tapped. Every other row maps back to its position in the wrapped
 * adapter through adjustPosition, so taps open the right tense.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalvifen.dictbox.DictBoxApp;
import com.google.android.gms.ads.AdView;
import com.norlavan.esven.R;
import com.norlavan.content.Tense;
import com.norlavan.paging.ads.AdContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** List taps open their screen on the ad turn with no ad, and with ad rows mixed in. */
@RunWith(RobolectricTestRunner.class)
public class ListAdJobTest {

	/**
	 * The splash screen is built only to start the data load. LessonActivity is then built
	 * directly with adapterID 1, not through the home screen.
	 */
	LessonActivity openConversations() throws Exception {
		DictBoxApp app = DictBoxApp.getApp();
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		TestSupport.waitFor(() -> app.dataLoaded);
		return Robolectric.buildActivity(LessonActivity.class,
				new Intent(app, LessonActivity.class).putExtra("adapterID", 1)).setup().get();
	}

	static Intent tap(DBActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		list.performItemClick(null, position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void everyTapOpensItsLessonWhenTheAdTurnShowsNoAd() throws Exception {
		LessonActivity lessons = openConversations();
		// The list shows the ad adapter, so taps go through the ad wrapping even when no ad is
		// loaded.
		assertSame(lessons.adAdapter, ((ListView) lessons.findViewById(R.id.listView)).getAdapter());
		for (int i = 0; i < 4; i++) {
			// the third tap is the ad turn (DictBoxApp.fullAdFrequency); no ad is there to show
			Intent opened = tap(lessons, i % 2);
			assertEquals(LessonDetailActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(i % 2, opened.getIntExtra("dataIndex", -1));
		}
	}

	@Test
	public void adTurnTapsOnVideosAndBbcLessonsStillOpen() throws Exception {
		// The stub server answers the playlist and course requests, so both lists fill without
		// network access.
		StubServer.start();
		DictBoxApp app = DictBoxApp.getApp();
		YouTubeActivity videos = Robolectric.buildActivity(YouTubeActivity.class,
				new Intent(app, YouTubeActivity.class).putExtra("playlistID", "PLsample01")).setup().get();
		TestSupport.waitFor(() -> videos.adAdapter != null);
		// The counter is preset so the next tap falls on the ad turn the test name describes.
		app.failCount = 2;
		shadowOf(videos.listView).performItemClick(1);
		assertEquals(YouTubePlayerActivity.class.getName(),
				shadowOf(videos).getNextStartedActivity().getComponent().getClassName());

		BBCLearnEnglishActivity bbc = Robolectric.buildActivity(BBCLearnEnglishActivity.class,
				new Intent(app, BBCLearnEnglishActivity.class).putExtra("COURSEID", "6")).setup().get();
		TestSupport.waitFor(() -> bbc.listView.getAdapter() != null);
		app.itemClickCount = 2;
		shadowOf(bbc.listView).performItemClick(1);
		assertEquals(BBCLearnEnglishDetail.class.getName(),
				shadowOf(bbc).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adRowsAreSkippedAndPositionsMapBack() throws Exception {
		TenseActivity tenses = Robolectric.buildActivity(TenseActivity.class).setup().get();
		MixedAdapter mixed = tenses.adAdapter;
		// With no ads loaded, the mixed adapter adds no rows.
		int rows = mixed.getWrappedAdapter().getCount();
		assertEquals(rows, mixed.getCount());
		// two banners load, as BannerAdLoader reports them
		for (int i = 0; i < 2; i++) {
			// Each banner is added to the loader's list, and onAdsFetched is called once per
			// banner, as a real load would.
			mixed.adLoader.getAds().add(new AdContainer(new AdView(tenses)));
			mixed.onAdsFetched();
		}
		assertEquals(rows + 2, mixed.getCount());

		int ads = 0;
		int next = 0;
		int afterSecondAd = -1;
		// Ad rows return the loaded AdView itself and start nothing when tapped. Content rows map
		// back to consecutive wrapped positions 0 to rows - 1 and return the same item objects.
		for (int p = 0; p < mixed.getCount(); p++) {
			if (mixed.getItemViewType(p) == mixed.getAdViewType()) {
				assertSame(mixed.adLoader.getAds().get(ads).getAdView(), mixed.getView(p, null, null));
				ads++;
				assertNull(tap(tenses, p));
			} else {
				assertEquals(next, tenses.adjustPosition(p));
				assertSame(mixed.getWrappedAdapter().getItem(next), mixed.getItem(p));
				if (ads == 2 && afterSecondAd < 0) {
					afterSecondAd = p;
				}
				next++;
			}
		}
		assertEquals(2, ads);
		assertEquals(rows, next);
		// The first content row after both ads has wrapped index p - 2. For example, with ads at
		// rows 3 and 7, row 8 opens tense 6, whose fileName must arrive as the path extra.
		Intent opened = tap(tenses, afterSecondAd);
		assertEquals(((Tense) mixed.getWrappedAdapter().getItem(afterSecondAd - 2)).fileName,
				opened.getStringExtra("path"));
	}
}
