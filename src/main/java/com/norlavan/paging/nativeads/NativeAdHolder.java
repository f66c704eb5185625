/*
 * Wraps a NativeExpressAdView given at construction, and the reference is final.
 */
package com.norlavan.paging.nativeads;

import com.google.android.gms.ads.NativeExpressAdView;

public class NativeAdHolder {
    private final NativeExpressAdView nativeAdView;
    private boolean loaded = false;

    public NativeAdHolder(NativeExpressAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }
}
