/* Stand-in for the native-ads library (not served here): no ad is ever ready; every load reports failure to its listener. */
package com.dictbox.admobnativeadsadvancelib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAdsManager {
	public static final int ERROR_CODE_NO_FILL = 3;

	public interface AdListener {
		void onLoaded();

		default void onAdFailedToLoad(int errorCode) {
		}
	}

	private final Context context;
	private AdListener adListener;
	private String adUnitId;

	public NativeAdsManager(Context context) {
		this.context = context;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Nothing is ever served: the listener hears onAdFailedToLoad(NO_FILL),
	 * posted on the main looper so that the caller's own setup finishes first.
	 */
	public void loadAd(String adUnitId) {
		this.adUnitId = adUnitId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	/** The view of the loaded ad; no ad is ever loaded, so there is none. */
	public View getAdView() {
		return null;
	}
}
