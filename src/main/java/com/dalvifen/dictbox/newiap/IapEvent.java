/*
 * BillingHelper.deliver posts it with REMOVE_ADS; the final field fixes the message when the event
 * is created.
 */
package com.dalvifen.dictbox.newiap;

/**
 * Posted on the default EventBus with the result of a purchase or restore; "REMOVE_ADS" means
 * one of the remove-ads products is owned.
 */
public class IapEvent {
    public final String message;

    public IapEvent(String message) {
        this.message = message;
    }
}
