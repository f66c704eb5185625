/* Stand-in for the Google Mobile Ads SDK (not served here): an empty ad slot view; every load reports no fill. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	private boolean paused = false;

	BaseAdView(Context context) {
		super(context);
	}

	BaseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * No ad is ever served: the listener set at delivery time hears onAdFailedToLoad(NO_FILL),
	 * posted on the main looper so that the caller's own setup finishes first.
	 */
	public void loadAd(AdRequest request) {
		// Posts NO_FILL even when ad size or unit id was never set; Google Mobile Ads throws
		// IllegalStateException in that case.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	/** Called from the activity's onPause: nothing is served, so only the state is kept. */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** Called when the slot is done with: nothing was served, so there is nothing to free. */
	public void destroy() {
	}
}
