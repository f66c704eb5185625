/*
 * Shows one catalog, chosen by the "adapterID" extra. Id 7 uses GrammarListAdapter, and any other
 * id uses a LessonListAdapter built for that id. Either adapter is wrapped with ads through
 * initAds. A search box can swap the list for search results; searchAdapter being non-null is the
 * state that sends taps to playItem instead of navigation. Closing the search clears it and
 * rebuilds the catalog adapter. Each catalog tap counts toward rewardCount, stores the tapped
 * index in a preference and opens the matching detail screen. Every fullAdFrequency-th tap does
 * this through the full-screen ad path.
 */
package com.norlavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Conversation;
import com.norlavan.content.Lesson;
import com.norlavan.content.TripleKey;
import com.norlavan.esven.R;
import com.norlavan.paging.nativeads.NativeAdHolder;
import com.norlavan.speech.AppUtils;
import com.norlavan.ui.GrammarListAdapter;
import com.norlavan.ui.LessonListAdapter;
import com.norlavan.ui.SearchAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LessonActivity extends DBActivity implements AdapterView.OnItemClickListener {

	 /**
	  * Defaults to 1 when the intent carries no "adapterID".
	  */
	 int adapterId = 1;
		ListView listView;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.lesson_activity);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			String title = getIntent().getStringExtra("HEADER_TITLE");
			if (title != null) {
				getSupportActionBar().setTitle(title);
			}
			adapterId = getIntent().getIntExtra("adapterID",1);
			listView = (ListView) findViewById(R.id.listView);

			
			if (adapterId== 7) {
				GrammarListAdapter grammarListAdapter = new GrammarListAdapter();
				initAds(grammarListAdapter,listView, true);
				
				// A negative selectedPosition means there is nothing to restore. Applying the
				// selection is delayed 100 ms rather than done at once, so it runs after the
				// adapter setup has been handed to the list.
				final int selectedPosition = grammarListAdapter.selectedPosition;
				listView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (selectedPosition >= 0) {
							listView.setSelection(selectedPosition);
						}
						
					}
				}, 100);
			}
			else {
			
				LessonListAdapter lessonListAdapter = new LessonListAdapter(adapterId,0);
				initAds(lessonListAdapter,listView, true);
			
			final int selectedPosition = lessonListAdapter.selectedPosition;
			listView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (selectedPosition >= 0) {
						listView.setSelection(selectedPosition);
					}
				
				}
			}, 100);
			}
			listView.setOnItemClickListener(this);
			
			
			DictBoxApp.getApp().adLoadCount ++;
		}
		
		/**
		 * Builds a fresh adapter of the same kind and wraps it with ads again, replacing any
		 * search results on the list. Unlike onCreate, it does not restore the selection.
		 */
		public void refreshAdapter() {
			
			if (adapterId== 7) {
				GrammarListAdapter grammarListAdapter = new GrammarListAdapter();
				
				initAds(grammarListAdapter,listView, true);
				
			
			}
			else {
				LessonListAdapter lessonListAdapter = new LessonListAdapter(adapterId,0);
				
				initAds(lessonListAdapter,listView, true);
				
			
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
		
		
		}
		

		
		@Override
		protected void onPause() {
			super.onPause();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

		/**
		 * Null until the options menu is created. hideKeyboard and the query listener check for
		 * that.
		 */
		SearchView searchView;
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.lesson_search, menu);
			searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
			searchView.setOnQueryTextListener(queryListener);
			// closing the search brings the list back
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					// searchAdapter is cleared first so taps go back to catalog navigation.
					// Returning false lets SearchView run its default close behaviour.
					searchAdapter = null;
					refreshAdapter();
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
			default:
				return super.onOptionsItemSelected(item);
			}
		}
		
		public void hideKeyboard() {
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      INPUT_METHOD_SERVICE);
				
				if (searchView != null) {
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				}
		}

		SearchAdapter searchAdapter;
		
		/**
		 * Shows the words, then the phrases, that match newText in place of the list.
		 */
		public void onSearchQuery(String newText) {
			List<Lesson> results = new ArrayList<Lesson>();
			results.addAll(DictBoxApp.getInstance().getDataLoader().searchWords(newText));
			results.addAll(DictBoxApp.getInstance().getDataLoader().searchPhrases(newText));
			searchAdapter = new SearchAdapter(results);
			listView.setAdapter(searchAdapter);
		}
		
		SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
			// The search scheduled last. Each new keystroke cancels it before scheduling a new
			// one.
			Runnable pendingSearch;
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				
				if (query.equals("qpmzad")) {
					return false;
				}
				// Submitting only hides the keyboard, because searching is driven by text changes.
				// Returning true marks the submit as handled.
				hideKeyboard();
				
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(final String newText) {
				
				if (searchView == null) {
					return true;
				}
				// An empty query starts no search and leaves the current list or results as they
				// are. Only closing the search view restores the catalog.
				if (newText.length() == 0) {
					return true;
				}
				if (pendingSearch != null) {
					searchView.removeCallbacks(pendingSearch);
				}
				// run the search only once the query has stayed unchanged for the delay
				pendingSearch = new Runnable() {
					
					@Override
					public void run() {
						// For example, typing "ca" and then "cat" within 300 ms cancels the "ca"
						// search. Only "cat" runs, and only if the box still holds "cat" when the
						// delay ends.
						if (newText.equals(searchView.getQuery().toString())) {
							if (newText.length() > 0) {
								Log.d("text","query text change"+newText);
								onSearchQuery(newText);
							}
							
						}
					}
				};
				searchView.postDelayed(pendingSearch, 300);
				return true;
			}
		};

		

		/**
		 * True on every fullAdFrequency-th counted tap. For example, with a frequency of 5,
		 * rewardCount 5 and 10 give true and 0 gives false. onItemClick increments the count
		 * before asking.
		 */
		public boolean shouldShowAd() {
			return (DictBoxApp.getApp().rewardCount % DictBoxApp.getApp().fullAdFrequency == 0 && DictBoxApp.getApp().rewardCount > 0);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Search results sit directly on the list with no ad rows, so the raw position is
			// passed on.
			if (searchAdapter != null) {
				searchAdapter.playItem(position);
				return;
			}
			int type = adAdapter.getItemViewType(position);
			if(type == adAdapter.getAdViewType()){
				return;
			}
			if (adAdapter.getItem(position) instanceof NativeAdHolder) {
				return;
			}
			// Counted before shouldShowAd is checked, so the tap that reaches the frequency is the
			// one that shows the ad.
			DictBoxApp.getApp().rewardCount ++;
			int dataPos = adjustPosition(position);
			// Marks the tapped row as selected in the wrapped adapter and redraws it.
			if (adapterId != 7) {
				LessonListAdapter adapter = (LessonListAdapter) adAdapter.getWrappedAdapter();
				adapter.selectedPosition = dataPos;
				adapter.notifyDataSetChanged();
			}
			else {
				GrammarListAdapter adapter = (GrammarListAdapter) adAdapter.getWrappedAdapter();
				adapter.selectedPosition = dataPos;
				adapter.notifyDataSetChanged();
			}
			
			Intent intent;
			
		    if (adapterId==7) {
		    	// Positions past the grammar list, such as a trailing ad slot, are ignored.
		    	if (dataPos >= DictBoxApp.getInstance().getDataLoader().getGrammarList().size()) {
		    		return;
		    	}
		    	AppUtils.putPrefInt(getApplicationContext(), "GRAMMAR", dataPos);
		    	intent = new Intent(LessonActivity.this,GrammarActivity.class);
		    	intent.putExtra("dataIndex", dataPos);
		    	intent.putExtra("HEADER_TITLE", DictBoxApp.getInstance().getDataLoader().getGrammarList().get(dataPos).getTitle());
		    	
		    	if (shouldShowAd()) {
					// If showFullAdThenStart returns false, the intent is started here instead, so
					// the screen still opens.
					if (!DictBoxApp.getApp().showFullAdThenStart(true,LessonActivity.this, intent) ) {
						startActivity(intent);
					}
		    	}
		    	else
		    		startActivity(intent);
		    }
		    else if (adapterId == 2 || adapterId == 3) {
		    	// a phrase or word catalog: its entries open in TopicActivity (4 phrases, 5 words)
		    	TripleKey topic = (TripleKey) adAdapter.getWrappedAdapter().getItem(dataPos);
		    	// For example, adapterId 2 stores the index under "PHRASES" and opens
		    	// TopicActivity with adapterID 4. Id 3 uses "WORD" and 5.
		    	AppUtils.putPrefInt(getApplicationContext(), adapterId == 2 ? "PHRASES" : "WORD", dataPos);
		    	intent = new Intent(LessonActivity.this,TopicActivity.class);
		    	intent.putExtra("adapterID", adapterId + 2);
		    	// The entry's first value is passed on as the catalog id and its third value
		    	// becomes the title.
		    	intent.putExtra("catalogID", topic.getFirst());
		    	intent.putExtra("HEADER_TITLE", topic.getThird());
		    	if (shouldShowAd()) {
					if (!DictBoxApp.getApp().showFullAdThenStart(true,LessonActivity.this, intent) ) {
						startActivity(intent);
					}
		    	}
		    	else
		    		startActivity(intent);
		    }
		    else {
		    	// The remaining ids open a lesson. For example, file id "A1" gives the asset path
		    	// "sound/lessons/lesson_a1.mp3".
		    	if (dataPos >= DictBoxApp.getInstance().getDataLoader().getLessonList().getEntries().size()) {
		    		return;
		    	}
		    	AppUtils.putPrefInt(getApplicationContext(), "LESSON", dataPos);
				intent = new Intent(LessonActivity.this,LessonDetailActivity.class);
				intent.putExtra("dataIndex", dataPos);
				Conversation lesson = DictBoxApp.getInstance().getDataLoader().getLessonList().getEntries().get(dataPos);
				intent.putExtra("EN_TITLE", lesson.getTitle());
				intent.putExtra("LOCAL_TITLE",lesson.getTitle());
				
				String mp3File = "lesson_"+lesson.getFileId() + ".mp3";
				
				mp3File = "sound/lessons/"+mp3File.toLowerCase(Locale.ROOT);
				intent.putExtra("MP3_FILE", mp3File);
				if (shouldShowAd()) {
					if (!DictBoxApp.getApp().showFullAdThenStart(true,LessonActivity.this, intent) ) {
						startActivity(intent);
					}
		    	}
		    	else
				startActivity(intent);
		    }
					
		}
		
}
