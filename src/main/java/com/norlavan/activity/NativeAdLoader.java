/*
 * Loads native express ads on the main thread and appends each loaded one to ads as a
 * NativeAdHolder, then tells NativeAdListener. The size and unit id alternate with the list's
 * length at request time. A failed load is not recorded and its view is not kept in the list.
 */
package com.norlavan.activity;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.paging.nativeads.NativeAdHolder;

import java.util.ArrayList;

public class NativeAdLoader {
	int adCount = 0;

	NativeAdListener listener;

	public interface NativeAdListener {
		public void onNativeAdLoaded();
	}

	Context context;
	ArrayList<NativeAdHolder> ads;

	public NativeAdLoader() {
		super();
		this.adCount = 0;
		ads = new ArrayList<NativeAdHolder>();

	}

	Runnable fetchTask = new Runnable() {

		@Override
		public void run() {

			if (context != null) {
				fetchNativeAd(context);
			}

		}
	};

	public synchronized void fetchNativeAd(final Context context) {

		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				final NativeExpressAdView adView = new NativeExpressAdView(
						context);

				// Set the adSize and adUnitId for the NativeExpressAdView.
				if (ads.size() % 2 == 0) {
					adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 120));
					adView.setAdUnitId(DictBoxApp.getAdUnitId());
				} else {
					adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 350));
					adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				}

				// Create an ad request. Check logcat output for the hashed
				// device
				// ID
				// to get test ads on a physical device.
				AdRequest.Builder builder = new AdRequest.Builder();
				builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
				builder.addTestDevice("0A1AE06AC67F20DACE6FC8A3DB1EEC96");

				// Set an AdListener for the NativeExpressAdView so you can be
				// notified
				// of
				// any
				// ad events.

				adView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);

					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// Every onAdLoaded call appends a new holder; there is no check for a view
						// that is already in the list.
						ads.add(new NativeAdHolder(adView));
						if (listener != null) {
							listener.onNativeAdLoaded();
						}
					}

				});

				adView.loadAd(builder.build());
			}
		});
	}

}
