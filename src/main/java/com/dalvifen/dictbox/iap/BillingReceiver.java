/*
 * Forwards every intent it receives to one listener without reading its action or extras, so the
 * listener decides what a purchase change leads to. BillingManager.registerReceiver creates it
 * with an ACTION filter.
 */
package com.dalvifen.dictbox.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the store's broadcast that the user's purchases changed outside the app, and tells its
 * listener, which then refreshes the purchases.
 */
public class BillingReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface Listener {
        void onReceiverNotified();
    }

    Listener listener;

    public BillingReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener a broadcast does nothing.
        if (listener != null) {
            listener.onReceiverNotified();
        }
    }
}
