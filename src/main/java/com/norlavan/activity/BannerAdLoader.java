/*
 * Loads a batch of large banner ads one after another and collects each loaded banner into a
 * shared list. startFetching posts fetchTask on the main looper once per requested ad, spaced two
 * seconds apart. Each run calls fetchAd, which builds an AdView and starts its load. A successful
 * load appends the banner to ads and calls the AdsFetchListener, whose owner reads the list
 * through getAds. stopFetching only drops runs not yet started; loads already in flight still
 * finish and still report.
 */
package com.norlavan.activity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.paging.ads.AdContainer;

import java.util.ArrayList;

public class BannerAdLoader {

	Handler handler;
	/**
	 * Counts the distinct banners added to ads; a refresh of a banner already in the list does not
	 * raise it.
	 */
	int loadedCount;

	AdsFetchListener listener;

	int requestCount = 0;
	Context context;
	ArrayList<AdContainer> ads;

	public interface AdsFetchListener {

		public void onAdsFetched();

	};

	public void setListener(AdsFetchListener listener) {
		this.listener = listener;
	}

	public BannerAdLoader() {

		this.requestCount = 0;
		ads = new ArrayList<AdContainer>();
	}

	/**
	 * Returns the live list itself, so later loads keep appending to the same object the caller
	 * holds.
	 */
	public synchronized ArrayList<AdContainer> getAds() {
		return ads;
	}

	public void startFetching(Context context, int count) {

		this.context = context;
		this.requestCount = count;

		handler = new Handler(this.context.getMainLooper());

		// With count 6 the task runs at 0, 2, 4, 6, 8 and 10 seconds; every post uses the same
		// Runnable object.
		for (int i = 0; i < count; i++) {
			handler.postDelayed(fetchTask, i * 2000);
		}
	}

	public void stopFetching() {

		if (handler != null) {
			// Because every post used the same fetchTask, this one call removes all pending runs.
			handler.removeCallbacks(fetchTask);
		}
	}

	Runnable fetchTask = new Runnable() {

		@Override
		public void run() {

			if (context != null) {
				fetchAd(context);
			}

		}
	};

	public synchronized void fetchAd(final Context context) {
		// The AdView is built on the main thread, whichever thread calls fetchAd.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				final AdView adView = new AdView(context);

				// Set the adSize and adUnitId for the AdView.
				if (ads.size() % 2 == 0) {
					adView.setAdSize(AdSize.LARGE_BANNER);
					adView.setAdUnitId(DictBoxApp.getNativeAdUnitId());
				} else {
					adView.setAdSize(AdSize.LARGE_BANNER);
					adView.setAdUnitId(DictBoxApp.getNativeAdUnitId());
				}

				// Create an ad request. Check logcat output for the hashed
				// device
				// ID
				// to get test ads on a physical device.
				AdRequest.Builder builder = new AdRequest.Builder();
				builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
				builder.addTestDevice("0A1AE06AC67F20DACE6FC8A3DB1EEC96");

				// Set an AdListener for the AdView so you can be
				// notified
				// of
				// any
				// ad events.

				adView.setAdListener(new AdListener() {
					// Kept per AdView, so each banner tracks on its own whether it is already in
					// ads.
					boolean added;

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						// a banner never shown is dropped; one in the list keeps its last ad
						if (!added) {
							adView.destroy();
						}
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// a refresh loads the same banner again: it is added to the list once
						if (added) {
							return;
						}
						added = true;
						ads.add(new AdContainer(adView));
						loadedCount++;
						Log.d("text", "nAdsFetchedCount" + loadedCount);
						if (listener != null) {
							listener.onAdsFetched();
						}
					}

				});

				adView.loadAd(builder.build());
			}
		});
	}
}
