/* Stand-in for the Google Mobile Ads SDK (not served here): the callbacks an ad reports to; loads always report no fill. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}
}
