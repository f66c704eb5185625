package com.norlavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.esven.R;

/**
 * The launcher. Starts the app's data load (language file, grammar, home design, reminders) and
 * opens HomeActivity once it has finished; when the data is already loaded it goes on at once.
 */
public class SplashScreenActivity extends AppCompatActivity implements DictBoxApp.LoadCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (DictBoxApp.getApp().dataLoaded) {
			openHome();
			return;
		}
		// Set before the load starts, so its onLoadSuccess reaches this screen. A load already
		// under way reports here as well.
		DictBoxApp.getApp().setLoadCallback(this);
		DictBoxApp.getApp().startDataLoad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DictBoxApp.getApp().loadCallback == this) {
			DictBoxApp.getApp().setLoadCallback(null);
		}
	}

	@Override
	public void onLoadStart() {
		// the layout's progress bar already shows while loading
	}

	@Override
	public void onLoadSuccess(String message) {
		openHome();
	}

	private void openHome() {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
