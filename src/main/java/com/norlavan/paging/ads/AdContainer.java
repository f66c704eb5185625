/*
 * Pairs an AdView, fixed at construction, with the ViewGroup that holds it. That ViewGroup stays
 * null until setContainer is called.
 */
package com.norlavan.paging.ads;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public class AdContainer {
    private final AdView adView;
    private ViewGroup container;
    private boolean loaded = false;

    public AdContainer(AdView adView) {
        this.adView = adView;
    }

    public AdView getAdView() {
        return adView;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }
}
