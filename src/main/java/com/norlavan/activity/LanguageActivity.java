/*
 * Lists the languages with the stored code marked. Picking a different one saves it, sets
 * needConfig and makes DictBoxApp reload its data. This activity is the app's LoadCallback from
 * onResume until onDestroy. That is how it receives onLoadStart and onLoadSuccess, which open and
 * close the blocking progress dialog. onResume also shows the dialog when a load is already
 * running, so a reload begun while the screen was hidden still blocks it.
 */
package com.norlavan.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.esven.R;
import com.norlavan.speech.AppUtils;
import com.norlavan.ui.LanguageListAdapter;

public class LanguageActivity extends DBActivity implements AdapterView.OnItemClickListener, DictBoxApp.LoadCallback {
	LanguageListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_language);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		String selectedCode = AppUtils.getLanguage(getApplicationContext());
		// The adapter remembers the selected code, which onItemClick compares against the tapped
		// one.
		adapter = new LanguageListAdapter(getApplicationContext(), selectedCode);
		listView.setAdapter(adapter);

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
	/**
	 * Null whenever no dialog is showing. showProgress, onLoadSuccess and onDestroy all check it
	 * before dismissing.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Any open dialog is dismissed first, so at most one is shown. It cannot be cancelled, so only
	 * onLoadSuccess closes it.
	 */
	public void showProgress(String title, String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(LanguageActivity.this, title,
				message, true);
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering again on each resume makes this activity the receiver of load events
		// whenever it is visible.
		DictBoxApp.getApp().setLoadCallback(this);
		if (DictBoxApp.getApp().dataLoading) {
			showProgress("Loading", "Please wait a second");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the callback means later load events no longer reach this destroyed activity.
		// Any open dialog is dismissed with it.
		DictBoxApp.getApp().setLoadCallback(null);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String previousCode = adapter.selectedCode;
		// The list position is used directly as the index into languageCodes.
		String selectedCode = LanguageListAdapter.languageCodes[position];
		// Tapping the current language does nothing. The callback is set before reloadData so
		// onLoadStart and onLoadSuccess reach this activity.
		if (!previousCode.equals(selectedCode)) {
			AppUtils.setLanguage(DictBoxApp.getApp().getApplicationContext(), selectedCode);
			DictBoxApp.getApp().needConfig = true;
			DictBoxApp.getApp().setLoadCallback(this);
			DictBoxApp.getApp().reloadData();
			adapter.setSelectedCode(selectedCode);
			adapter.notifyDataSetChanged();;
		}		
	}
	@Override
	public void onLoadStart() {
		showProgress("Loading", "Please wait a second");
	}
	@Override
	public void onLoadSuccess(String s) {
		// Setting the field back to null means onDestroy or the next showProgress won't dismiss
		// the same dialog again.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog  = null;
		}
	}

}
