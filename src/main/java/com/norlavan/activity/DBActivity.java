/*
 * Base activity that links each screen to the app's ad handling. onCreate may show a full-screen
 * ad, depending on adLoadMode. onResume reports the screen to the app object, and initAds puts a
 * MixedAdapter over the screen's list. adjustPosition reads adAdapter, so it works only after
 * initAds has run.
 */
package com.norlavan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalvifen.dictbox.DictBoxApp;

/**
 * Base of the app's list and page screens. initAds puts a screen's list adapter inside a
 * MixedAdapter, which mixes banner rows in once they have loaded; with no ad loaded the list shows
 * only the wrapped rows. adjustPosition turns a list position back into the wrapped adapter's
 * position.
 */
public class DBActivity extends AppCompatActivity {

	/**
	 * Read in onCreate, so a subclass sets it before calling super.onCreate. 0: the screen brings
	 * its own ads (list rows through initAds). 2: a page without a list, which shows a full-screen
	 * ad when it opens if one is ready (DictBoxApp.showFullAdIfReady keeps its own time gap).
	 */
	public int adLoadMode = 0;

	/**
	 * The adapter set on the list by the last initAds call.
	 */
	public MixedAdapter adAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any other value, including 0, shows nothing here.
		if (adLoadMode == 2) {
			DictBoxApp.getApp().showFullAdIfReady();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the app sees each return to the screen.
		DictBoxApp.getApp().onActivityResumed(this);
	}

	/**
	 * Wraps adapter in a new MixedAdapter and sets it on listView. With loadAds the banners are
	 * fetched (never for a premium user); each one that loads adds an ad row.
	 */
	public void initAds(BaseAdapter adapter, ListView listView, boolean loadAds) {
		// Each call makes a new MixedAdapter, which replaces the previous one both on the list and
		// in adAdapter.
		adAdapter = new MixedAdapter(this, null);
		adAdapter.setWrappedAdapter(adapter);
		adAdapter.setAdsEnabled(loadAds);
		listView.setAdapter(adAdapter);
		if (loadAds) {
			// With loadAds false no banner is requested, and the list shows only the wrapped rows.
			adAdapter.loadAds();
		}
	}

	/**
	 * The wrapped adapter's position of a list position, the ad rows before it taken away. The
	 * mapping is the one MixedAdapter uses for getItem and getView.
	 */
	public int adjustPosition(int position) {
		// Throws NullPointerException before initAds, since adAdapter is null until then.
		return adAdapter.getPositions().itemsAfter(position, adAdapter.getDataCount(),
				adAdapter.getWrappedAdapter().getCount());
	}
}
