/*
 * Checks when the app shows a full-screen native ad and what happens to the screen the user
 * tapped. appWithNativeAdReady idles the main looper so the first load settles, then reports a
 * loaded native ad; nextAdScreen checks that any started activity is the ad screen, launched as a
 * new task. The first test covers the open count, the gap after an ad, blocked ads and premium;
 * the second covers starting the tapped screen once the ad screen is destroyed, and the caller
 * starting it itself when no ad is ready.
 */
package com.dalvifen.dictbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.dictbox.admobnativeadsadvancelib.NativeAdsManager;
import com.norlavan.activity.GrammarActivity;
import com.norlavan.activity.LanguageActivity;
import com.norlavan.esven.R;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** When a full-screen ad shows, and that the tapped screen still opens after it or without it. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdJobTest {

	@After
	public void resetStore() {
		// Ownership is reset after each test so a purchase made in one test does not hide ads in
		// the next.
		BillingClient.setOwnedForTest("premium_one", false);
	}

	/** The interstitial gets no fill, the app falls back to the native loader, and its library reports an ad. */
	static DictBoxApp appWithNativeAdReady() {
		DictBoxApp app = DictBoxApp.getApp();
		shadowOf(Looper.getMainLooper()).idle();
		app.getAdManager().onLoaded();
		return app;
	}

	static Intent nextAdScreen(DictBoxApp app) {
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null) {
			assertEquals(NativeAdsFulAdsActivity.class.getName(), started.getComponent().getClassName());
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		return started;
	}

	@Test
	public void fullAdWaitsForSecondLaunchAndGapAndNeverShowsToPremiumOrBlocked() throws Exception {
		DictBoxApp app = appWithNativeAdReady();
		// First launch: neither variant shows an ad.
		assertFalse(app.showFullAd(false));
		assertFalse(app.showFullAd(true));
		assertNull(nextAdScreen(app));

		// a 40-minute first session: the first screen resumed after minute 30 counts one more open, the next ones none
		app.appStartTime = new Date(System.currentTimeMillis() - 40 * 60 * 1000);
		ActivityController<LanguageActivity> screen = Robolectric.buildActivity(LanguageActivity.class).setup();
		for (int i = 0; i < 5; i++) {
			screen.pause().resume();
		}
		assertEquals(2, app.appOpenCount);
		// Once the second open is counted an ad shows; straight after it showFullAd(false) is
		// refused while showFullAd(true) still shows, so only false waits for a gap since the last
		// ad.
		assertTrue(app.showFullAd(false));
		assertNotNull(nextAdScreen(app));
		assertFalse(app.showFullAd(false));
		assertTrue(app.showFullAd(true));
		assertNotNull(nextAdScreen(app));
		// 46 seconds since the last ad is enough for showFullAd(false) again.
		app.lastAdShowTime = new Date(System.currentTimeMillis() - 46000);
		assertTrue(app.showFullAd(false));
		assertNotNull(nextAdScreen(app));

		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		Intent tapped = new Intent(list, GrammarActivity.class);
		// Blocked ads and, below, premium each stop both variants; a false from
		// showFullAdThenStart tells the caller to start the screen itself.
		app.adsBlocked = true;
		assertFalse(app.showFullAd(true));
		assertFalse(app.showFullAdThenStart(true, list, tapped));
		app.adsBlocked = false;
		BillingClient.setOwnedForTest("premium_one", true);
		// refreshPurchases makes the app see the changed ownership.
		app.getBilling().refreshPurchases();
		assertFalse(app.showFullAd(true));
		assertFalse(app.showFullAdThenStart(true, list, tapped));
		assertNull(nextAdScreen(app));
	}

	@Test
	public void tappedScreenOpensWhenTheAdScreenCloses() throws Exception {
		DictBoxApp app = appWithNativeAdReady();
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		Intent tapped = new Intent(list, GrammarActivity.class);
		// true means the ad screen took over and the tapped intent waits until it closes.
		assertTrue(app.showFullAdThenStart(true, list, tapped));
		ActivityController<NativeAdsFulAdsActivity> ad = Robolectric.buildActivity(NativeAdsFulAdsActivity.class,
				nextAdScreen(app)).setup();
		assertNotNull(ad.get().findViewById(R.id.nativeFulAdsContainer));
		// Nothing starts while the ad screen is open.
		assertNull(shadowOf(list).getNextStartedActivity());
		ad.get().onBackPressed();
		assertTrue(ad.get().isFinishing());
		ad.pause().stop().destroy();
		// Once the ad screen is destroyed, the list activity starts the tapped screen.
		assertEquals(tapped, shadowOf(list).getNextStartedActivity());

		// with no ad ready (an earlier load that ends late counts for nothing) the caller opens the
		// screen itself, and nothing waits for a later ad
		NativeAdsManager earlier = app.getAdManager().adManager;
		app.getAdManager().loadAd();
		Object heard = FieldUtils.readField(earlier, "adListener", true);
		if (heard != null) ((NativeAdsManager.AdListener) heard).onLoaded();
		assertFalse(app.showFullAdThenStart(true, list, tapped));
		// A later ad shown through showFullAd closes without starting the earlier tapped screen,
		// since that request was answered false.
		app.getAdManager().onLoaded();
		app.appOpenCount = 2;
		assertTrue(app.showFullAd(true));
		Robolectric.buildActivity(NativeAdsFulAdsActivity.class, nextAdScreen(app)).setup().pause().stop();
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
