/*
 * Shows one grammar page in a WebView. When the "path" extra is present it loads that HTML file
 * from assets under Tenses/. Otherwise it renders the HTML content of the grammar entry at
 * "dataIndex".
 */
package com.norlavan.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.Grammar;
import com.norlavan.esven.R;

public class GrammarActivity extends DBActivity {
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place while the base class's
		// onCreate runs.
		adLoadMode = 2;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grammar_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String title = getIntent().getStringExtra("HEADER_TITLE");
		if (title != null) {
			getSupportActionBar().setTitle(title);
		}
		int dataIndex = getIntent().getIntExtra("dataIndex", 0);
		String path = "";
		// getExtras is null when the intent carries no extras. path then stays empty and the
		// grammar-list branch is used.
		if (getIntent().getExtras() != null) {
			path = getIntent().getExtras().getString("path", "");
		}
		webView = (WebView) findViewById(R.id.webView);

		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		if (path.length() > 0) {
			String localizedFileName = "Tenses/"+path;
			webView.loadUrl("file:///android_asset/"+ localizedFileName);
		}
		else {
			// A missing dataIndex defaults to 0, the first grammar entry. The HTML string is
			// rendered with no base URL.
			Grammar grammar = DictBoxApp.getInstance().getDataLoader().getGrammarList()
				.get(dataIndex);
			webView.loadDataWithBaseURL(null, grammar.getContent(), "text/html",
				"UTF-8", null);
		}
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
	 
}
