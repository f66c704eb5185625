/* Stand-in for the Facebook Audience Network SDK (not served here): an empty banner view; loads always report no fill. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private final String placementId;
	private final AdSize adSize;
	private AdListener adListener;
	private boolean destroyed = false;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	/**
	 * No ad is ever served: the listener set at delivery time hears onError(NO_FILL), posted on
	 * the main looper so that the caller's own setup finishes first; a destroyed view stays silent.
	 */
	@Override
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && adListener != null) {
					adListener.onError(AdView.this, AdError.NO_FILL);
				}
			}
		});
	}

	@Override
	public void destroy() {
		destroyed = true;
		adListener = null;
	}
}
