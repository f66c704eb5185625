package com.norlavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlavan.content.Tense;
import com.norlavan.esven.R;
import com.norlavan.paging.nativeads.NativeAdHolder;
import com.norlavan.ui.TenseAdapter;

/**
 * Lists the tenses; a tap opens the tense's page (assets Tenses/<file>) in GrammarActivity.
 */
public class TenseActivity extends DBActivity implements AdapterView.OnItemClickListener {
	ListView listView;
	TenseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String title = getIntent().getStringExtra("HEADER_TITLE");
		if (title != null) {
			getSupportActionBar().setTitle(title);
		}
		listView = (ListView) findViewById(R.id.listView);
		adapter = new TenseAdapter();
		initAds(adapter, listView, true);
		listView.setOnItemClickListener(this);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adAdapter.getItemViewType(position) == adAdapter.getAdViewType()) {
			return;
		}
		if (adAdapter.getItem(position) instanceof NativeAdHolder) {
			return;
		}
		int dataPos = adjustPosition(position);
		adapter.selectedPosition = dataPos;
		adapter.notifyDataSetChanged();
		Tense tense = (Tense) adapter.getItem(dataPos);
		Intent intent = new Intent(this, GrammarActivity.class);
		intent.putExtra("path", tense.fileName);
		intent.putExtra("HEADER_TITLE", tense.name);
		startActivity(intent);
	}
}
