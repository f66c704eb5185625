/*
 * Wraps another BaseAdapter and mixes banner ads into its rows. setWrappedAdapter must be called
 * before the list asks for rows, because getView and getItemViewType use the wrapped adapter
 * without a null check. loadAds starts a BannerAdLoader for six ads unless the user is premium.
 * Each fetched ad reaches onAdsFetched, which either hands control to the Callback or copies the
 * loader's list into items at once. For every row, the Pager in positions decides whether it is an
 * ad slot and maps other rows to the wrapped adapter's index.
 */
package com.norlavan.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.paging.Pager;
import com.norlavan.paging.ads.AdContainer;

import java.util.ArrayList;
import java.util.List;

public class MixedAdapter extends BaseAdapter implements
		BannerAdLoader.AdsFetchListener {
	private final String tag = NativeAdLoader.class.getCanonicalName();

	private BaseAdapter wrappedAdapter;
	private List<AdContainer> items;
	private Context context;

	/**
	 * Holds the slot layout; the three setters below forward to setInterval, setOffset and
	 * setLimit on it.
	 */
	private Pager positions = new Pager();
	BannerAdLoader adLoader;
	boolean adsEnabled;
	Callback listener;

	public void setListener(Callback listener) {
		this.listener = listener;

	}

	public MixedAdapter(Context context, String[] selectedTestIds) {
		super();
		init(context);

	}

	public BaseAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	public void setWrappedAdapter(BaseAdapter wrappedAdapter) {
		this.wrappedAdapter = wrappedAdapter;
		// Forwards the wrapped adapter's change events, so the list redraws whenever the
		// underlying data changes.
		wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				notifyDataSetChanged();
			}

			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setAdsEnabled(boolean enabled) {
		this.adsEnabled = enabled;
	}

	public int getDataCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	public Pager getPositions() {
		return positions;
	}

	public void setFirstAdPosition(int firstAdPosition) {
		positions.setInterval(firstAdPosition);
	}

	public void setAdInterval(int adInterval) {
		positions.setOffset(adInterval);
	}

	public void setAdOffset(int adOffset) {
		positions.setLimit(adOffset);

	}

	private void init(Context context) {

		// Defaults applied through the setters: 8 goes to positions.setInterval and 6 to
		// positions.setLimit.
		setFirstAdPosition(8);
		setAdOffset(6);
		this.context = context;
		this.items = new ArrayList<AdContainer>();

	}

	public void loadAds() {
		adLoader = new BannerAdLoader();
		adLoader.setListener(this);
		// For premium users no loader is started, so items stays empty and only Pager's ad-slot
		// mapping for zero ads applies.
		if (!DictBoxApp.getApp().isPremiumUser()) {
			adLoader.startFetching(context, 6);
		}
	}

	public synchronized AdContainer getDataItem(int position) {
		if (position < 0 || items.size() <= position) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == getAdViewType()) {

			ViewGroup currentView = null;

			AdContainer data = getDataItem(positions
					.indexOfPage(position));

			// The view is stored on the AdContainer, so an ad row always shows the same view
			// object and convertView is never used for ads.
			currentView = data.getContainer();

			if (currentView == null) {
				// create the container on first use
				currentView = createAdView(data, parent, position);
				if (currentView == null) {
					// Use default container
					currentView = data.getAdView();
				}

				data.setContainer(currentView);
			}

			return currentView;
		}
		// This is the real list item position
		int itemPosition = positions.itemsAfter(position, items.size(),
				wrappedAdapter.getCount());

		return wrappedAdapter.getView(itemPosition, convertView, parent);
	}

	/**
	 * Hook for subclasses to wrap the ad; this default returns the bare ad view, and a null result
	 * also falls back to it.
	 */
	protected ViewGroup createAdView(AdContainer data, ViewGroup parent,
			int position) {

		return data.getAdView();
	}



	@Override
	public int getCount() {

		if (wrappedAdapter != null) {
			final int dataCount = items.size();
			final int adRowCount = positions.countBetween(
					dataCount,
					wrappedAdapter.getCount());
			// An empty wrapped adapter gives a count of zero, so ads are never shown without real
			// rows.
			if (wrappedAdapter.getCount() > 0) {
				return (wrappedAdapter.getCount() + adRowCount);
			}
		}

		return 0;

	}

	@Override
	public Object getItem(int position) {
		
		if (positions.isValidSlot(position, items.size())) {
			int i = positions.indexOfPage(position);
			// An ad slot whose ad has not loaded yet gives null rather than an exception.
			if (i < items.size()) {
				return items.get(i);
			} else {
				return null;
			}
		}
		int itemPosition = positions.itemsAfter(position, items.size(),
				wrappedAdapter.getCount());
		return wrappedAdapter.getItem(itemPosition);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return getWrappedAdapter().getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {

		if (positions.isValidSlot(position, items.size())) {
			return getAdViewType();
		}
		int itemPosition = positions.itemsAfter(position, items.size(),
				wrappedAdapter.getCount());

		return wrappedAdapter.getItemViewType(itemPosition);

	}

	public int getAdViewType() {
		// Set to the wrapped adapter's type count, so ad rows take the one extra type added by
		// getViewTypeCount.
		return 0 + wrappedAdapter.getViewTypeCount();
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();

		// Requires loadAds to have run first, since adLoader is only created there; later loads
		// are neither reported nor started.
		adLoader.setListener(null);
		adLoader.stopFetching();

	}

	@Override
	public void onAdsFetched() {
		// With a Callback set, the owner decides when to call loadItems; otherwise the list
		// updates after every single ad.
		if (listener != null) {
			listener.onItemsReady();
		} else {
			loadItems();
		}

	}

	public void loadItems() {
		items.clear();
		// Copies rather than shares the loader's list, so items changes only when loadItems runs
		// again.
		items.addAll(adLoader.getAds());
		notifyDataSetChanged();
	}

public	interface Callback {

		public void onItemsReady();
	}
}
