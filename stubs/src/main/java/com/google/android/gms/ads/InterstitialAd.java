/* Stand-in for the Google Mobile Ads SDK (not served here): a full-screen ad that never loads; loads report no fill. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Nothing is ever served, so no ad is ever ready to show. */
	public boolean isLoaded() {
		return false;
	}

	/**
	 * No ad is ever served: the listener hears onAdFailedToLoad(NO_FILL), posted on the main
	 * looper so that the caller's own setup finishes first.
	 */
	public void loadAd(AdRequest request) {
		// Posts NO_FILL even with no ad unit id set; Google Mobile Ads throws
		// IllegalStateException then.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void show() {
		Log.w("Ads", "The interstitial wasn't loaded yet.");
	}
}
