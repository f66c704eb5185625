/*
 * Drives the purchase screen against a BillingClient whose owned products each test sets through
 * setOwnedForTest. The screen's prices come from the billing client, and tapping buy leaves
 * DictBoxApp.isPremiumUser false. Premium turns true only once the app reads purchases again,
 * either after the store's broadcast or after a restore. The app design loaded after that has no
 * item of type 10. Because the owned flags are static, each test relies on them being cleared
 * after the one before.
 */
package com.dalvifen.dictbox.newiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.iap.BillingReceiver;
import com.norlavan.activity.HomeActivity;
import com.norlavan.activity.SplashScreenActivity;
import com.norlavan.activity.TestSupport;
import com.norlavan.content.ContentItem;
import com.norlavan.esven.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Remove Ads screen shows the store's prices; nothing but an owned product makes the app premium. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsJobTest {

	/**
	 * Clears both product flags after every test, so an owned product from one test cannot make
	 * the next one start as premium.
	 */
	@After
	public void resetStore() {
		BillingClient.setOwnedForTest("premium_one", false);
		BillingClient.setOwnedForTest("sub.monthly", false);
	}

	@Test
	public void homeItemOpensPricesAndBuyingLeavesTheAppUnpaid() throws Exception {
		DictBoxApp app = DictBoxApp.getApp();
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		TestSupport.waitFor(() -> app.dataLoaded);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		// The decor view needs a measure and layout pass before the ListView creates its row
		// children; without it getChildCount stays 0. The 1600-pixel height lets more rows exist
		// than on the 800-pixel screens used elsewhere.
		home.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		home.getWindow().getDecorView().layout(0, 0, 480, 1600);
		ListView rows = (ListView) home.findViewById(R.id.viewPager).findViewById(R.id.pageListView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.tv_Title);
			// The row is found by its visible title, so the test does not depend on where the
			// design places that item.
			if (title != null && "Remove Ads".equals(title.getText().toString())) {
				rows.performItemClick(rows.getChildAt(i), i, i);
			}
		}
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(UpgradedToPremiumActivity.class.getName(), opened.getComponent().getClassName());
		UpgradedToPremiumActivity screen = Robolectric.buildActivity(UpgradedToPremiumActivity.class, opened)
				.setup().get();
		assertEquals("Lifetime - $4.99", ((Button) screen.findViewById(R.id.btn_lifetime)).getText().toString());

		screen.findViewById(R.id.btn_load_subscriptions).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		assertEquals("One-time Payment - $4.99", text(sheet, R.id.btn_one_time_purchase));
		assertEquals("Monthly - $0.99", text(sheet, R.id.btn_monthly_subscription));
		assertEquals("Yearly - $5.99", text(sheet, R.id.btn_yearly_subscription));
		sheet.findViewById(R.id.btn_one_time_purchase).performClick();
		screen.findViewById(R.id.btn_lifetime).performClick();
		// After the looper runs, the sheet has closed but no product is owned, so the user stays
		// non-premium and the screen stays open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sheet.isShowing());
		assertFalse(DictBoxApp.isPremiumUser());
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.btn_restore).performClick();
		// With nothing owned, restore ends with this toast only.
		assertEquals("No purchase to restore.", ShadowToast.getTextOfLatestToast());
		// With the active network cleared, the subscription button shows the connection toast
		// instead of the sheet.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.findViewById(R.id.btn_load_subscriptions).performClick();
		assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.btn_back).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// getIntExtra defaults to 0 here, so a missing extra cannot be mistaken for the -1 the
		// back button returns.
		assertEquals(-1, shadowOf(screen).getResultIntent().getIntExtra("ACTION_KEY", 0));
	}

	@Test
	public void onlyAnOwnedProductFromTheStoreRemovesAds() throws Exception {
		DictBoxApp app = DictBoxApp.getApp();
		UpgradedToPremiumActivity screen = Robolectric.buildActivity(UpgradedToPremiumActivity.class,
				new Intent(app, UpgradedToPremiumActivity.class).putExtra("ACTION_KEY", 5)).setup().get();
		assertFalse(DictBoxApp.isPremiumUser());
		app.loadAppDesign("en");
		assertTrue(hasRemoveAdsItem(app));

		// bought outside the app: the store's broadcast has the app read its purchases again
		BillingClient.setOwnedForTest("premium_one", true);
		// Setting the store flag alone changes nothing; the app sees the purchase only after it
		// reads its purchases again.
		assertFalse(DictBoxApp.isPremiumUser());
		app.sendBroadcast(new Intent(BillingReceiver.ACTION));
		// The broadcast is delivered on the main looper, so the looper must be idled before
		// premium is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DictBoxApp.isPremiumUser());
		// Reloading the design after the change shows that the design built for a premium user
		// leaves out the type 10 item.
		app.loadAppDesign("en");
		assertFalse(hasRemoveAdsItem(app));

		// restoring finds the product: IapEvent("REMOVE_ADS") closes the screen
		screen.findViewById(R.id.btn_restore).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());

		UpgradedToPremiumActivity again = Robolectric.buildActivity(UpgradedToPremiumActivity.class,
				new Intent(app, UpgradedToPremiumActivity.class).putExtra("ACTION_KEY", 5)).setup().get();
		again.onBackPressed();
		// The ACTION_KEY value 5 given in the opening intent comes back in the result on a back
		// press.
		assertEquals(5, shadowOf(again).getResultIntent().getIntExtra("ACTION_KEY", 0));
	}

	@Test
	public void anOwnedSubscriptionRemovesAdsAlsoAfterARestart() throws Exception {
		DictBoxApp app = DictBoxApp.getApp();
		BillingClient.setOwnedForTest("sub.monthly", true);
		UpgradedToPremiumActivity screen = Robolectric.buildActivity(UpgradedToPremiumActivity.class,
				new Intent(app, UpgradedToPremiumActivity.class)).setup().get();
		assertFalse(DictBoxApp.isPremiumUser());
		screen.findViewById(R.id.btn_restore).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertTrue(DictBoxApp.isPremiumUser());
		// Running onCreate again repeats the app's start-up, and premium still holds, so the state
		// outlasts this start-up path.
		app.onCreate();
		assertTrue(DictBoxApp.isPremiumUser());
		app.loadAppDesign("en");
		assertFalse(hasRemoveAdsItem(app));
	}

	/**
	 * Returns true at the first design item whose itemType is 10, and false when none has it,
	 * including when the item list is empty.
	 */
	static boolean hasRemoveAdsItem(DictBoxApp app) {
		for (ContentItem item : app.appDesign.items) {
			if (item.itemType == 10) {
				return true;
			}
		}
		return false;
	}

	/**
	 * findViewById on the dialog searches the dialog's own window, which is where the sheet's
	 * buttons are, not the activity's.
	 */
	static String text(Dialog dialog, int id) {
		return ((Button) dialog.findViewById(id)).getText().toString();
	}
}
