package com.norlavan.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.norlavan.esven.R;
import com.norlavan.list.FavoriteListener;
import com.norlavan.list.FavoritesFragment;
import com.norlavan.list.FavoritesStore;
import com.norlavan.list.ListItem;
import com.norlavan.list.PlaybackListener;
import com.norlavan.list.RecentlyWatchedFragment;
import com.norlavan.list.SearchFragment;
import com.norlavan.list.SuggestionLoader;
import com.norlavan.list.YouTubeVideo;

import java.util.List;

/**
 * Video search: tabs for search results, favourites and recently watched. The action bar's
 * SearchView shows suggestions while typing and runs the search on submit. A played video opens
 * in YTEnglishActivity for caption practice.
 */
public class MainMusicActivity extends AppCompatActivity implements PlaybackListener, FavoriteListener {

	static final String[] TAB_TITLES = { "Search", "Favorites", "Recently watched" };
	static final int SUGGESTION_LOADER = 2;
	static final String SUGGESTION_COLUMN = SearchManager.SUGGEST_COLUMN_TEXT_1;

	ViewPager viewPager;
	TabLayout tabLayout;
	VideoPagerAdapter pagerAdapter;
	SearchFragment searchFragment;
	SearchView searchView;
	SimpleCursorAdapter suggestionAdapter;
	/**
	 * True while the SearchView has suggestions to show: set when suggestions arrive, cleared by
	 * an empty query, a submitted search or closing the search.
	 */
	boolean suggestionsShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_music);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String title = getIntent().getStringExtra("HEADER_TITLE");
		if (title != null) {
			getSupportActionBar().setTitle(title);
		}

		viewPager = (ViewPager) findViewById(R.id.music_pager);
		// Every tab stays alive, so a search can always reach the search tab.
		viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
		pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		tabLayout = (TabLayout) findViewById(R.id.music_tabs);
		tabLayout.setupWithViewPager(viewPager);

		suggestionAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_1, null,
				new String[] { SUGGESTION_COLUMN },
				new int[] { android.R.id.text1 }, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main_music, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchItem.getActionView();
		searchView.setQueryHint("Search videos");
		searchView.setSuggestionsAdapter(suggestionAdapter);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				searchView.clearFocus();
				search(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				loadSuggestions(newText);
				return true;
			}
		});
		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				return false;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				Cursor cursor = suggestionAdapter.getCursor();
				if (cursor != null && cursor.moveToPosition(position)) {
					// Submitting the query runs the search.
					searchView.setQuery(cursor.getString(cursor.getColumnIndex(SUGGESTION_COLUMN)), true);
				}
				return true;
			}
		});
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				clearSuggestions();
				return false;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the search tab and runs the query there.
	 */
	public void search(String query) {
		clearSuggestions();
		viewPager.setCurrentItem(0);
		if (searchFragment != null) {
			searchFragment.search(query);
		}
	}

	/**
	 * Restarts the suggestion loader for the text typed so far; an empty text clears the
	 * suggestions.
	 */
	public void loadSuggestions(String text) {
		if (text == null || text.trim().length() == 0) {
			clearSuggestions();
			return;
		}
		Bundle args = new Bundle();
		args.putString("query", text);
		getSupportLoaderManager().restartLoader(SUGGESTION_LOADER, args,
				new LoaderManager.LoaderCallbacks<List<String>>() {
					@Override
					public Loader<List<String>> onCreateLoader(int id, Bundle args) {
						return new SuggestionLoader(MainMusicActivity.this, args.getString("query"));
					}

					@Override
					public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
						showSuggestions(data);
					}

					@Override
					public void onLoaderReset(Loader<List<String>> loader) {
					}
				}).forceLoad();
	}

	/**
	 * Drops a suggestion load still running, so its result does not show after a search.
	 */
	void clearSuggestions() {
		getSupportLoaderManager().destroyLoader(SUGGESTION_LOADER);
		showSuggestions(null);
	}

	void showSuggestions(List<String> suggestions) {
		MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID, SUGGESTION_COLUMN });
		if (suggestions != null) {
			for (int i = 0; i < suggestions.size(); i++) {
				cursor.addRow(new Object[] { i, suggestions.get(i) });
			}
		}
		suggestionAdapter.changeCursor(cursor);
		suggestionsShown = cursor.getCount() > 0;
	}

	public boolean isSuggestionsShown() {
		return suggestionsShown;
	}

	@Override
	public void onItemSelected(YouTubeVideo item) {
		openVideo(item);
	}

	@Override
	public void onPlaylistSelected(List<ListItem> items, int position) {
		if (position >= 0 && position < items.size() && items.get(position) instanceof YouTubeVideo) {
			openVideo((YouTubeVideo) items.get(position));
		}
	}

	/**
	 * Opens the video in the caption practice screen.
	 */
	void openVideo(YouTubeVideo video) {
		Intent intent = new Intent(this, YTEnglishActivity.class);
		intent.putExtra("youtubeID", video.getId());
		startActivity(intent);
	}

	@Override
	public void onFavoriteToggled(YouTubeVideo item, boolean isFavorite) {
		FavoritesStore.VideoList favorites = FavoritesStore.getInstance()
				.getList(FavoritesStore.FavoriteType.FAVORITE);
		if (isFavorite) {
			favorites.add(item);
		} else {
			favorites.remove(item.getId());
		}
		// The favourites tab is rebuilt, and reloads the store when it resumes.
		pagerAdapter.notifyDataSetChanged();
	}

	class VideoPagerAdapter extends FragmentPagerAdapter {

		VideoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new SearchFragment();
			case 1:
				return new FavoritesFragment();
			default:
				return new RecentlyWatchedFragment();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The manager may hand back a fragment restored from a saved state.
			Object fragment = super.instantiateItem(container, position);
			if (fragment instanceof SearchFragment) {
				searchFragment = (SearchFragment) fragment;
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			if (object instanceof FavoritesFragment) {
				return PagerAdapter.POSITION_NONE;
			}
			return PagerAdapter.POSITION_UNCHANGED;
		}

		@Override
		public int getCount() {
			return TAB_TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TAB_TITLES[position];
		}
	}
}
