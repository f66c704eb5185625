/*
 * Gives video list tabs one shared helper: openUrl parses the address into a Uri and starts an
 * ACTION_VIEW activity for it.
 */
package com.norlavan.list;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Base of the video list tabs. openUrl hands an address (the watch page of a video) to the
 * browser.
 */
public class BaseListFragment extends Fragment {

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
