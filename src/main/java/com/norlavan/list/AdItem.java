/*
 * Wraps a native express ad as a list row. The constructor tags the item as view type 1 and marks
 * it loading. load builds the ad view from the stored unit id and height and requests an ad. The
 * ad's load callback then clears loading and notifies the listener, if one was set via
 * setListener.
 */
package com.norlavan.list;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdItem extends ListItem {

    public NativeExpressAdView adView;
    public boolean loading;

    String adUnitId;
    int adHeight;

    AdLoadListener listener;

    public interface AdLoadListener {

        public void onAdLoaded();
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public AdItem(String adUnitId, int adHeight) {
        super();
        viewType = 1;
        // Stays true when the ad fails to load, because only the onAdLoaded callback clears it.
        loading = true;
        this.adUnitId = adUnitId;
        this.adHeight = adHeight;
    }

    public void load(Context context) {
        adView = new NativeExpressAdView(context);
        // The width fills the parent, and the height is the adHeight passed to the constructor.
        adView.setAdSize(new AdSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
        adView.setAdUnitId(adUnitId);

        AdRequest.Builder builder = new AdRequest.Builder();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loading = false;


                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });

        adView.loadAd(builder.build());
    }
}
