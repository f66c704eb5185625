/*
 * Lists the saved favourites through FavouriteListAdapter, with ad rows mixed in by initAds, and
 * handles taps on them. A tapped favourite of type 6 opens LessonDetailActivity. Any other phrase
 * starts speech recognition with the phrase's English text as the prompt. onActivityResult
 * compares the best recognised result against that text and answers with a toast and a sound. The
 * prompt field is the state the two methods share, so a result is always checked against the
 * phrase tapped last.
 */
package com.norlavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Conversation;
import com.norlavan.content.Phrase;
import com.norlavan.esven.R;
import com.norlavan.paging.nativeads.NativeAdHolder;
import com.norlavan.speech.AppUtils;
import com.norlavan.ui.FavouriteListAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class FavouriteActivity extends DBActivity implements AdapterView.OnItemClickListener {
	FavouriteListAdapter adapter;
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
		listView = (ListView) findViewById(R.id.listView);
		adapter = new FavouriteListAdapter();

		// Taps are read back through adAdapter, so list positions count ad rows as well.
		// adjustPosition turns them into indexes of adapter.
		initAds(adapter, listView, false);

		listView.setOnItemClickListener(this);
		// Counts one more ad-bearing screen on the app object each time this activity is created.
		DictBoxApp.getApp().adLoadCount ++;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	
		// Redraws the rows on every return to the screen, so favourites changed elsewhere, such as
		// from a lesson's star, show up.
		adapter.notifyDataSetChanged();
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
	 * Empty until the first phrase tap, and replaced on each tap. onActivityResult compares the
	 * recognised speech against it.
	 */
	String prompt = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onItemClick passes to startActivityForResult. Cancelled or
		// failed recognition is ignored.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && matches.size() > 0) {
				String newText = matches.get(0);
				// Only the first, best-ranked result is compared. The prompt loses punctuation and
				// spaces, but the recognised text loses only spaces, and both are lower-cased. For
				// example, "Hello, how are you?" and a result of "Hello how are you" both become
				// "hellohowareyou" and count as correct.
				String currentText = prompt.replace("?", "").replace("!", "").replace(".", "").replace(" ", "").replace(",", "");
				newText = newText.replace(" ", "");
				currentText = currentText.toLowerCase();
				newText = newText.toLowerCase();
				Log.d("text", "google text:"+matches.get(0)+"--currentText:"+currentText+"---");
				if (currentText.equals( newText)) {
					Toast.makeText(FavouriteActivity.this,
							"Great!", Toast.LENGTH_SHORT).show();
					
					DictBoxApp.getApp().playCorrectSound();
				} else {
					Toast.makeText(
							FavouriteActivity.this,
							"Sorry! Your voice detection: '"+matches.get(0)+"' . Tap on Sound Icon to listen the Raw Voice", Toast.LENGTH_LONG)
							.show();
					
					DictBoxApp.getApp().playWrongSound();
				}
				
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Ad rows, whether marked by view type or held as NativeAdHolder items, do nothing when
		// tapped.
		int type = adAdapter.getItemViewType(position);
		if(type == adAdapter.getAdViewType()){
			return;
		}
		if (adAdapter.getItem(position) instanceof NativeAdHolder) {
			return;
		}
		
		// The scroll is posted so it runs after this click has been handled.
		listView.post(new Runnable() {
			
			@Override
			public void run() {
				listView.smoothScrollToPosition(position);
			}
		});
		int dataPos = adjustPosition(position);
		
		// Stops positions past the end of the favourites, for example a trailing ad slot, before
		// the cast below.
		if (dataPos >= adapter.getCount()) {
			return;
		}
		
		Phrase phrase = (Phrase) adapter.getItem(dataPos);
		
		prompt = phrase.englishText;
		// Type 6 entries are lessons starred in LessonDetailActivity, and their index points into
		// the lesson list. They get the same extras that LessonActivity sends. For example, file
		// id "A1" becomes "sound/lessons/lesson_a1.mp3". Locale.ROOT keeps the lower-casing free
		// of device-locale rules.
		if (phrase.type == 6) {
			Intent intent = new Intent(FavouriteActivity.this,
					LessonDetailActivity.class);
			intent.putExtra("dataIndex", phrase.index);
			Conversation lesson = DictBoxApp.getInstance().getDataLoader().getLessonList().getEntries().get(phrase.index);
			intent.putExtra("EN_TITLE", lesson.getTitle());
			intent.putExtra("LOCAL_TITLE",lesson.getTitle());
			
			String mp3File = "lesson_"+lesson.getFileId() + ".mp3";
			
			mp3File = "sound/lessons/"+mp3File.toLowerCase(Locale.ROOT);
			intent.putExtra("MP3_FILE", mp3File);
			
			FavouriteActivity.this.startActivity(intent);
			
			return;
		}
		

		// Recognition runs only while a network is available. Otherwise the user only gets the
		// toast below.
		if (AppUtils.isNetworkAvailable()) {
		try {
			Intent intent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					prompt);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			
				// Asks for free-form English recognition, matching the English text held in
				// prompt.
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
						"en");
			
			startActivityForResult(intent, 1);
		} catch (Exception ex) {

		}
		}
		else {
			Toast.makeText(this, "Please Connect to Internet to use Pronunciation Pratice Function !", Toast.LENGTH_SHORT).show();
		
		}
	}

}
