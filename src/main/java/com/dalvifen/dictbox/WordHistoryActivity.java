/*
 * Shows the stored history or bookmark words, last added first, and returns the chosen word's
 * stored index to the caller. A segmented control switches between the two lists, and a Clear
 * button asks for confirmation before emptying the list on screen. The index is sent back with
 * RESULT_OK as an extra on the launching intent, named by PrefKeys.historyKey or bookmarkKey.
 */
package com.dalvifen.dictbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.norlavan.esven.R;

import java.util.ArrayList;
import java.util.Collections;

public class WordHistoryActivity extends Activity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	ListView listView;
	ArrayAdapter<String> adapter;
	
	/**
	 * Mode 1 shows history and mode 2 shows bookmarks; any other value keeps the current adapter.
	 * The clone is reversed so the stored order stays untouched, and the adapter shows that
	 * snapshot, so the list must be reloaded after changes.
	 */
	private void loadList(int listMode){
		mode = listMode;
		if(listMode == 1){
			ArrayList<String> history = (ArrayList<String>) ((ArrayList<String>)HistoryStore.getInstance().getHistory()).clone();
			Collections.reverse(history);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, history);
			listView.setAdapter(adapter);
		}
		if(listMode == 2){
			ArrayList<String> bookmarks = (ArrayList<String>) ((ArrayList<String>)HistoryStore.getInstance().getBookmarks()).clone();
			Collections.reverse(bookmarks);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, bookmarks);
			listView.setAdapter(adapter);
		}
	}
    /**
     * Which list is on screen; the clear and click handlers read it.
     */
    int mode;
    DialogInterface.OnClickListener clearListener;
    AlertDialog.Builder dialogBuilder;
    SegmentedRadioGroup segmentGroup;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_word_history);
		
		segmentGroup = (SegmentedRadioGroup) findViewById(R.id.segment_text);
		segmentGroup.setOnCheckedChangeListener(this);

		listView = (ListView) findViewById(R.id.mainListView);
		listView.setOnItemClickListener(this);
		
		// History is shown first.
		loadList(1);
		clearListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only "Yes" clears; "No" shares this listener and does nothing.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							if(mode == 1)
								HistoryStore.getInstance().getHistory().clear();
							else
								HistoryStore.getInstance().getBookmarks().clear();
							
							// Reloads so the emptied list shows.
							loadList(mode);
						}
					}
				};
				
		dialogBuilder = new AlertDialog.Builder(this);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = getIntent();
		
		// The lists are shown reversed, so map the position back to the stored index
		Integer index = HistoryStore.getInstance().getHistory().size() - position - 1;
		String key = PrefKeys.historyKey;
		if(mode == 2){
			key = PrefKeys.bookmarkKey;
			index = HistoryStore.getInstance().getBookmarks().size() - position - 1;
		}
		
		// With five stored words, tapping position 0 sends index 4, the last added. The launching
		// intent is reused as the result.
		intent.putExtra(key, index);
		setResult(RESULT_OK, intent);
		finish();
				 
	}
	
	public void onButtonClearClicked(View v){
		// The same builder is reused for every clear request.
		dialogBuilder
				.setMessage("Are you sure?")
				.setPositiveButton("Yes", clearListener)
				.setNegativeButton("No", clearListener)
				.show();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Other radio groups are ignored.
		if(group == segmentGroup){
			if(checkedId == R.id.button_one){
				loadList(1);
			}
			else if(checkedId == R.id.button_two){
				loadList(2);
			}
		}
	}
}
