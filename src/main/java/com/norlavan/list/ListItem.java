/*
 * Base row type for the video lists; viewType stays 0 unless a subclass sets it, as AdItem does
 * with 1.
 */
package com.norlavan.list;

public class ListItem {

    public int viewType;

    public int getViewType() {
        return viewType;
    }
}
