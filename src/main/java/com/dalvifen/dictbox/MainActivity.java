/*
 * Runs the main dictionary screen. Typing in the search box triggers a delayed suggestion lookup
 * (WordSearchTask) that fills a side list, and choosing a word calls showWord, which records
 * history, looks up entries through DictionaryManager and pushes the rendered HTML into a bundled
 * WebView page by a JavaScript call. That page must finish loading before content can be injected,
 * so meaningPageLoaded decides whether showWord injects at once or reloads the page and lets
 * onPageFinished inject. DictBoxApp preferences are the shared state: font size, hidden
 * dictionaries, the downloaded app-config, history and bookmarks are read from there, and
 * saveState writes them back on onStop. Background tasks fetch pronunciation audio and the remote
 * config, and a first-run DictInstallTask reports its copy progress through the callback methods.
 */
package com.dalvifen.dictbox;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.norlavan.activity.DBActivity;
import com.norlavan.esven.R;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class MainActivity extends DBActivity implements View.OnClickListener, DictInstallTask.InstallCallback, Runnable {
	EditText			searchBox;
	WebView				meaningsView;
	ListView			filterList;
	/**
	 * Screen size in density-independent pixels, set once in onCreate and compared by
	 * isWideScreen.
	 */
	float				screenWidthDp;
	float				screenHeightDp;
	String				meaningTemplate;
	/**
	 * Last suggestion list; it backs the filter list adapter, so a list position indexes straight
	 * into it.
	 */
	public List<String>	filteredWords;
	/**
	 * True only while the bundled meaning page is the one shown in meaningsView.
	 */
	boolean				meaningPageLoaded;
	String				selectedWord;
	/**
	 * Entries from the latest lookup; loadMeaningsInView renders them, and nothing is rendered
	 * while this is null.
	 */
	List<DictionaryManager.WordEntry>	currentEntries;
	View				bottomArea;
	ViewGroup			toolsBar;
	ViewGroup			onlineDictsBar;
	ImageButton			bookmarksButton;
	ImageButton			soundButton;
	List<String>		hiddenDicts;
	SoundPool			soundPool;
	ImageButton			bookmarkToggleButton;
	/**
	 * Position in the history list used by the previous and next buttons; showWord moves it to the
	 * last entry whenever it appends.
	 */
	int					historyIndex;
	boolean				keyboardOpen;
	ProgressDialog		copyDialog;

	/**
	 * Loads the hidden dictionary ids from the "hidden-dicts" preference on first use, or starts
	 * an empty list if that fails for any reason (missing key, bad type); the same list instance
	 * is later written back by saveState.
	 */
	public List<String> getHiddenDicts() {
		if (hiddenDicts == null) {
			try {
				hiddenDicts = AssetHttpUtil.toStringList(DictBoxApp.getPreferences().getJSONArray("hidden-dicts"));
			}
			catch (Exception e) {
				hiddenDicts = new ArrayList<String>();
			}
		}
		return hiddenDicts;
	}

	/**
	 * For example, getSoundPath("en") gives <filesDir>/sounds/en, and SoundFetchTask appends the
	 * word as the file name.
	 */
	public String getSoundPath(String soundUrl) {
		return getFilesDir().getAbsolutePath() + "/sounds/" + soundUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().hide();
		filterList = (ListView) findViewById(R.id.listViewFilter);
		bottomArea = findViewById(R.id.areaBottom);
		bookmarksButton = (ImageButton) findViewById(R.id.buttonBookmarks);
		bookmarksButton.setOnClickListener(this);
		soundButton = (ImageButton) findViewById(R.id.buttonSound);
		soundButton.setEnabled(false);
		bookmarkToggleButton = (ImageButton) findViewById(R.id.buttonBookmarkAddRemove);
		bookmarkToggleButton.setOnClickListener(this);
		onlineDictsBar = (ViewGroup) findViewById(R.id.barOnlineDicts);
		toolsBar = (ViewGroup) findViewById(R.id.barBottomTools);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Pixels divided by density give dp, e.g. 1080 px at density 3.0 is 360 dp.
		float density = getResources().getDisplayMetrics().density;
		screenHeightDp = outMetrics.heightPixels / density;
		screenWidthDp = outMetrics.widthPixels / density;
		this.setTitle("Dictionary Box");
		// On a narrow or portrait screen the suggestion list stays hidden until showResults
		// reveals it.
		if (!isWideScreen()) {
			filterList.setVisibility(View.GONE);
		}

		// a data copy is still running: show its progress here
		if (DictBoxApp.getApp().installTask != null) {
			onCopyStarted();
			// Reattach the listener so progress from the task kept on the app object reaches this
			// activity instance rather than an earlier one.
			DictBoxApp.getApp().installTask.listener = this;
		}
		else if (!DictBoxApp.getPreferences().optBoolean(PrefKeys.dictsInstalledKey)) {
			// First run: the task is stored on the app object, so a recreated activity finds it
			// and does not start a second copy.
			DictBoxApp.getApp().installTask = new DictInstallTask();
			DictBoxApp.getApp().installTask.listener = this;
			DictBoxApp.getApp().installTask.execute();
		}
		// The config is fetched on every create; when it arrives, its online dictionary list is
		// turned into buttons.
		AppConfigTask config = new AppConfigTask();
		config.execute();

		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		meaningTemplate = AssetHttpUtil.readAssetText("js/meaning_template.html");

		meaningsView = (WebView) findViewById(R.id.webViewMeanings);
		meaningsView.setWebChromeClient(new WebChromeClient());
		meaningsView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("bword://") >= 0) { // bword://word links open that word
					String wordTxt = url.replace("bword://", "");
					// Link text arrives HTML-escaped, so an entity such as "&amp;" becomes "&"
					// before the lookup.
					wordTxt = StringEscapeUtils.unescapeHtml4(wordTxt);
					selectedWord = wordTxt;
					showWord(true, false);
					return true;
				}
				else if (url.contains("dbevent://")) {
					// dbevent://method&arg calls a public method of this activity by name,
					// but only from the bundled meaning page
					if (!getMeaningUrl().equals(view.getUrl())) {
						return true;
					}
					String calllback = url.replace("dbevent://", "");
					String[] cbArray = calllback.split("&");
					String cmd = cbArray[0];
					String cmdArg = null;
					if (cbArray.length > 1) cmdArg = cbArray[1];
					try {
						// getMethod finds only public methods that take a single String, and any
						// failure is printed while the URL is still consumed.
						MainActivity.class.getMethod(cmd, String.class).invoke(MainActivity.this, cmdArg);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only the bundled page accepts injected content; any other page, such as an
				// online dictionary, clears the flag so that the next showWord reloads the bundled
				// page.
				if (url.equals(getMeaningUrl())) {
					meaningPageLoaded = true;
					loadMeaningsInView();
				}
				else {
					meaningPageLoaded = false;
				}
				// The stored font size is applied again after every page load.
				applyFontSize();
			}
		});

		meaningsView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				return false;
			}
		});

		meaningsView.getSettings().setJavaScriptEnabled(true);
		meaningsView.loadUrl(getMeaningUrl());
		// On first run the WebView's own default font size becomes the base, with a 0 percent
		// offset, and applyFontSize scales from that base.
		if (!DictBoxApp.getPreferences().has(PrefKeys.defaultFontSizeKey)) {
			try {
				DictBoxApp.getPreferences().put(PrefKeys.fontSizeKey, 0);
				DictBoxApp.getPreferences().put(PrefKeys.defaultFontSizeKey, meaningsView.getSettings().getDefaultFontSize());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		searchBox = (EditText) findViewById(R.id.editTextWord);
		this.searchBox.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter treats the typed text as the chosen word and adds it to history.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					String word = MainActivity.this.searchBox.getText().toString();
					if (word.equals("qpmzad")) {
						return false;
					}
					setSelectedWord(word);
					showWord(true, false);
					return true;
				}
				return false;
			}
		});

		this.searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only typing while the box has focus searches; showWord gives focus to
				// meaningsView before calling setText, so that change does not start a search.
				if (!searchBox.isFocused()) return;
				final String word = searchBox.getText().toString();
				// search only once the text has not changed for 300 ms
				searchBox.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Each change posts its own check, and only a check whose captured text
						// still matches runs the search: typing "ca" then "cat" within 300 ms lets
						// only the "cat" search run.
						if (word.equals(searchBox.getText().toString())) new WordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								word);
					}
				}, 300);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		this.searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the box hides the word action buttons; showSearchPanel makes them
				// visible again.
				if (v.hasFocus()) {
					bookmarksButton.setVisibility(View.GONE);
					soundButton.setVisibility(View.GONE);
					bookmarkToggleButton.setVisibility(View.GONE);
				}
			}
		});

		this.filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedWord = filteredWords.get(position);
				showWord(true, false);
			}
		});

		final View root = findViewById(R.id.viewRoot);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A root view more than 100 px shorter than its window is taken to mean the soft
				// keyboard is open.
				int heightDiff = root.getRootView().getHeight() - root.getHeight();
				keyboardOpen = false;
				if (heightDiff > 100) {
					keyboardOpen = true;
				}
			}
		});
	}

	/**
	 * Called from onFinished once the data copy completes; it only calls
	 * DictionaryManager.getInstance().
	 */
	public void initDictionary() {
		DictionaryManager.getInstance();
	}

	public void setSelectedWord(String word) {
		this.selectedWord = word;
	}

	public void clearButtonClicked(View view) {
		this.searchBox.setText("");

		searchBox.requestFocus();
		// The keyboard request runs 100 ms after the focus request.
		searchBox.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchBox, 0);
			}
		}, 100);
	}

	/**
	 * Toggles the tools bar between visible and gone.
	 */
	public void onSwitchButtonClicked(View view) {
		int visibility = toolsBar.getVisibility();
		toolsBar.setVisibility(View.VISIBLE);
		if (visibility == View.VISIBLE) {
			toolsBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves one entry forward in history, clamped to the last entry (with three entries an index
	 * of 2 stays 2); it does not append to history and it writes the word into the box.
	 */
	public void onNextButtonClicked(View view) {
		List<String> historyData = HistoryStore.getInstance().getHistory();
		if (historyData.size() <= 0) return;
		this.historyIndex++;
		if (this.historyIndex >= historyData.size()) {
			this.historyIndex = historyData.size() - 1;
		}
		this.setSelectedWord(historyData.get(this.historyIndex));
		this.showWord(false, true);
	}

	public void onPrevButtonClicked(View view) {
		List<String> historyData = HistoryStore.getInstance().getHistory();
		if (historyData.size() <= 0) return;
		// Clamped at the first entry, mirroring onNextButtonClicked.
		this.historyIndex--;
		if (this.historyIndex < 0) this.historyIndex = 0;
		this.setSelectedWord(historyData.get(this.historyIndex));
		this.showWord(false, true);
	}

	/**
	 * The font size preference is a percentage offset from the default; a default of 16 with +30
	 * gives 16 + 4.8 = 20.8, truncated to 20. If either key is missing, the size is left
	 * unchanged.
	 */
	public void applyFontSize() {
		try {
			int defaultTextSize = DictBoxApp.getPreferences().getInt(PrefKeys.defaultFontSizeKey);
			int textSizePercent = DictBoxApp.getPreferences().getInt(PrefKeys.fontSizeKey);
			int toSize = (int) (defaultTextSize + 1.0 * defaultTextSize * textSizePercent / 100.0);
			this.meaningsView.getSettings().setDefaultFontSize(toSize);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onButtonFontUpClicked(View view) throws JSONException {
		int fontSize = DictBoxApp.getPreferences().getInt(PrefKeys.fontSizeKey) + 10;
		// Steps of 10, capped at +100, so text reaches at most double the default size.
		if (fontSize > 100) fontSize = 100;
		DictBoxApp.getPreferences().put(PrefKeys.fontSizeKey, fontSize);
		this.applyFontSize();
	}

	public void onButtonFontDownClicked(View view) throws JSONException {
		int fontSize = DictBoxApp.getPreferences().getInt(PrefKeys.fontSizeKey) - 10;
		// Floored at -50, so text never goes below half the default size; getInt throws
		// JSONException if the key is missing.
		if (fontSize < -50) fontSize = -50;
		DictBoxApp.getPreferences().put(PrefKeys.fontSizeKey, fontSize);
		this.applyFontSize();
	}

	public void onSpeakerButtonClicked(View view) {
		// The "true" flag makes the fetched sound play once it loads.
		new SoundFetchTask().execute(new String[] { selectedWord, "true" });
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Shows the restored word without adding it to history, and reruns the suggestion search
		// if the list is on screen.
		selectedWord = savedInstanceState.getString("selectedWord");
		showWord(false, true);
		if (filterList.getVisibility() == View.VISIBLE && selectedWord != null) {
			new WordSearchTask().execute(new String[] { selectedWord });
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("selectedWord", selectedWord);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The config is fetched again and the bookmark icon refreshed, since bookmarks can change
		// in WordHistoryActivity.
		new AppConfigTask().execute();
		updateBookmarkIcon();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
		// The copy dialog belongs to this activity's window, so it is dismissed along with the
		// activity.
		if (copyDialog != null) {
			copyDialog.dismiss();
		}
		Log.d("", "onDestroy: " + selectedWord);
	}

	@Override
	protected void onStop() {
		super.onStop();
		saveState();
	}

	/**
	 * cbHistory appends the word and moves historyIndex to the end; cbSearchBox writes the word
	 * into the box. With no selected word, only the panel is shown. Otherwise the entries are
	 * looked up and then injected, or the page is reloaded so onPageFinished injects them; the
	 * sound is prefetched and the sound button stays disabled until its file exists.
	 */
	public void showWord(boolean cbHistory, boolean cbSearchBox) {
		showSearchPanel();
		if (selectedWord == null) return;

		if (cbHistory) {
			HistoryStore.getInstance().addHistory(selectedWord);
			historyIndex = HistoryStore.getInstance().getHistory().size() - 1;
		}

		updateBookmarkIcon();

		if (cbSearchBox) {
			this.searchBox.setText(selectedWord);
		}
		currentEntries = DictionaryManager.getInstance().lookup(selectedWord);
		if (meaningPageLoaded) {
			loadMeaningsInView();
		}
		else {
			meaningsView.loadUrl(getMeaningUrl());
		}

		soundButton.setEnabled(false);
		new SoundFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { selectedWord, "false" });

		// hide keyboard
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

	}

	/**
	 * Switches to the meaning view; on narrow screens this hides the suggestion list.
	 */
	public void showSearchPanel() {
		if (!isWideScreen()) {
			filterList.setVisibility(View.GONE);
		}
		meaningsView.requestFocus();

		bottomArea.setVisibility(View.VISIBLE);
		bookmarksButton.setVisibility(View.VISIBLE);
		soundButton.setVisibility(View.VISIBLE);
		bookmarkToggleButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the suggestion list and hides the bottom area, whatever the screen width.
	 */
	public void showResults() {
		if (isWideScreen()) {

		}
		else {

		}
		bottomArea.setVisibility(View.GONE);
		filterList.setVisibility(View.VISIBLE);
	}

	/**
	 * Writes the hidden dictionaries, history and bookmarks into preferences and then saves; if
	 * any step throws, the remaining steps are skipped and only a log line records it.
	 */
	public void saveState() {
		try {
			DictBoxApp.getPreferences().put("hidden-dicts", new JSONArray(getHiddenDicts()));
			DictBoxApp.getPreferences().put("history", new JSONArray(HistoryStore.getInstance().getHistory()));
			DictBoxApp.getPreferences().put("bookmarks", new JSONArray(HistoryStore.getInstance().getBookmarks()));

			DictBoxApp.savePreferences();
		}
		catch (Exception e) {
			Log.e("", "err");
		}
	}

	public void updateFilterList() {
		ListView listView = (ListView) findViewById(R.id.listViewFilter);
		// A new adapter is built over filteredWords on every update.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, filteredWords));
	}

	public Boolean isWideScreen() {
		// For example, 960 by 600 dp counts as wide, while 600 by 960 dp does not.
		return (screenWidthDp > screenHeightDp) && (screenWidthDp >= 700);
	}

	/**
	 * Each entry fills the template placeholders with its dictionary id, name, word and meaning,
	 * with images stripped; the results are concatenated, and an empty list gives "".
	 */
	public String buildMeaningHtml(List<DictionaryManager.WordEntry> word) {
		String result = "";
		for (DictionaryManager.WordEntry entry : word) {
			Document doc = Jsoup.parseBodyFragment(entry.toHtml());
			Elements imgs = doc.select("img");
			for (Element element : imgs) {
				element.remove(); // images are not shown
			}

			result += meaningTemplate.replace("__DICT_ID__", entry.dict.getId()).replace("__DICT_NAME__", entry.dict.getName())
					.replace("__DICT_WORD__", entry.word).replace("__DICT_MEANING__", doc.body().html());
		}
		return result;
	}

	public String getMeaningUrl() {
		return "file:///android_asset/js/meaning.html";
	}

	public void loadMeaningsInView() {
		if (currentEntries != null) {
			String html = buildMeaningHtml(currentEntries);
			JSONArray hiddenDicts = new JSONArray(getHiddenDicts());
			// escapeEcmaScript keeps quotes and newlines in the HTML from breaking the
			// single-quoted JavaScript string; the hidden dictionaries are passed as JSON array
			// text.
			String jsFuncCall = String.format("javascript:setMeaningContent('%s','%s');", StringEscapeUtils.escapeEcmaScript(html), hiddenDicts.toString());
			meaningsView.loadUrl(jsFuncCall);
		}
	}

	private void updateBookmarkIcon() {
		// The light icon marks a bookmarked word, the dark icon one that is not bookmarked.
		if (HistoryStore.getInstance().getBookmarks().contains(selectedWord)) {
			bookmarkToggleButton.setImageResource(R.drawable.ic_action_bookmark_light);
		}
		else {
			bookmarkToggleButton.setImageResource(R.drawable.ic_action_bookmark_dark);
		}
	}

	/**
	 * Runs suggestWords off the UI thread and drops the results if the box text has changed since
	 * the query.
	 */
	public class WordSearchTask extends AsyncTask<String, Void, List> {
		volatile String queryWord;

		@Override
		protected List doInBackground(String... params) {
			queryWord = params[0];
			return DictionaryManager.getInstance().suggestWords(queryWord);
		}

		protected void onPostExecute(List results) {
			super.onPostExecute(results);
			if (queryWord.equals(searchBox.getText().toString())) {
				filteredWords = results;
				// When the query already equals the selected word, for example after pressing
				// Enter, the list is updated without leaving the meaning view.
				boolean stateChange = (selectedWord == null) || !selectedWord.equals(queryWord);
				if (stateChange) showResults();
				updateFilterList();
			}
		}
	}

	/**
	 * params[0] is the word and params[1] is "true" or "false" for playing after load; the file is
	 * cached under the sounds directory and downloaded only when missing.
	 */
	public class SoundFetchTask extends AsyncTask<String, Void, File> {
		volatile String	word;
		String			playAfterLoad;
		int				soundId;

		@Override
		protected File doInBackground(String... params) {
			word = params[0];
			playAfterLoad = params[1];
			String soundPath = getSoundPath("en");
			new File(soundPath).mkdirs();
			File soundFile = new File(soundPath + "/" + word);
			if (!soundFile.exists()) {
				// try each configured sound url until one download succeeds
				int soundUrlIndex = 0;
				while (true) {
					JSONArray soundMUrls = null;
					try {
						soundMUrls = DictBoxApp.getPreferences().getJSONObject("app-config").getJSONObject("sound_urls_and_langs").getJSONArray("en");
						// __WORD__ in the configured URL is replaced by the URL-encoded word.
						String soundUrl = soundMUrls.getString(soundUrlIndex).replace("__WORD__", Uri.encode(word));
						URL url = new URL(soundUrl);
						FileUtils.copyURLToFile(url, soundFile);
						return soundFile;
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					// Stops after the last URL fails, or when the config is missing, and returns
					// the file anyway; with three URLs, indices 0, 1 and 2 are tried.
					// onPostExecute then checks whether the file exists.
					if (soundMUrls == null || soundUrlIndex >= soundMUrls.length() - 1) {
						return soundFile;
					}
					soundUrlIndex++;
				}
			}
			return soundFile;
		}

		protected void onPostExecute(File soundFile) {
			super.onPostExecute(soundFile);
			if (soundFile.exists()) {
				// The button is enabled only if the fetched word is still the selected one.
				if (selectedWord.equals(word)) soundButton.setEnabled(true);
				if (playAfterLoad.equals("true")) {
					soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
							AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
							float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
							soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
						}
					});
					// soundId is assigned here before the load-complete listener plays it.
					soundId = soundPool.load(soundFile.getAbsolutePath(), 1);
				}
			}
		}
	}

	/**
	 * Online dictionaries come from the cached config, or an empty array when it is absent.
	 */
	public JSONArray getOnlineDicts() {
		try {
			return DictBoxApp.getPreferences().getJSONObject("app-config").getJSONArray("online-dicts");
		}
		catch (Exception e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

	/**
	 * Rebuilds the bar from scratch. Each button's tag holds its JSON object, and a click loads
	 * its url with __WORD__ replaced; that leaves the bundled page, so the next showWord reloads
	 * it.
	 */
	public void addOnlineDictButtons() throws JSONException {
		JSONArray onlineDicts = getOnlineDicts();
		onlineDictsBar.removeAllViews();

		for (int i = 0; i < onlineDicts.length(); i++) {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.ol_dict_button, null, true);
			Button dictButton = (Button) v;
			JSONObject dictB = (JSONObject) onlineDicts.get(i);
			dictButton.setText(dictB.getString("title"));
			dictButton.setTag(dictB);
			dictButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedWord != null) {
						JSONObject val = (JSONObject) v.getTag();
						try {
							String url = val.getString("url").replace("__WORD__", Uri.encode(selectedWord));
							meaningsView.loadUrl(url);
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			onlineDictsBar.addView(dictButton);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonBookmarks:
				// Request code 1; the picked bookmark or history position comes back in
				// onActivityResult.
				startActivityForResult(new Intent(this, WordHistoryActivity.class), 1);
				break;
			case R.id.buttonBookmarkAddRemove:
				if (selectedWord == null) break;
				if (HistoryStore.getInstance().getBookmarks().contains(selectedWord)) {
					HistoryStore.getInstance().getBookmarks().remove(selectedWord);
					updateBookmarkIcon();
				}
				else {
					HistoryStore.getInstance().getBookmarks().add(selectedWord);
					updateBookmarkIcon();
				}
				break;
		}
	}

	/**
	 * Downloads the remote config; on success it is stored under "app-config" and the online
	 * dictionary buttons are rebuilt. A failed download returns null, the parse throws, and the
	 * catch keeps the earlier stored config.
	 */
	public class AppConfigTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchAppConfig(params);
		}

		protected String fetchAppConfig(String... prm) {
			String url = "http://config.example/dictboxapp/appconfig_3.json?&lang=en&appid=__APPID__&device=android";
			// The __APPID__ placeholder becomes this app's package name.
			url = url.replace("__APPID__", getPackageName());
			try {
				return AssetHttpUtil.downloadString(url);

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String recs) {
			super.onPostExecute(recs);
			try {

				JSONObject obj = new JSONObject(recs);
				DictBoxApp.getPreferences().put("app-config", obj);
				addOnlineDictButtons();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) return;
		// The result carries a bookmark position or a history position; -1 or a missing value
		// shows nothing, and a history pick also moves historyIndex.
		if (data.getExtras().containsKey(PrefKeys.bookmarkKey)) {
			int pos = data.getIntExtra(PrefKeys.bookmarkKey, -1);
			if (pos >= 0) {
				setSelectedWord(HistoryStore.getInstance().getBookmarks().get(pos));
				showWord(false, true);
			}
		}
		if (data.getExtras().containsKey(PrefKeys.historyKey)) {
			historyIndex = data.getIntExtra(PrefKeys.historyKey, -1);
			if (historyIndex >= 0) {
				setSelectedWord(HistoryStore.getInstance().getHistory().get(historyIndex));
				showWord(false, true);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onCopyStarted() {
		// Shows the copy progress dialog.
		copyDialog = ProgressDialog.show(this, "Copying data...", "Please wait...");
	}

	@Override
	public void run() {

	}

	@Override
	public void onProgressChanged(int progress) {
		// Recreates the dialog if there is none, for example in a new activity instance, before
		// showing the file count.
		if (copyDialog == null || !copyDialog.isShowing()) {
			copyDialog = ProgressDialog.show(this, "Copying data...", "Please wait...");
		}
		copyDialog.setTitle(progress + " files copied");
		copyDialog.setMessage("Copying data for the first time. \nPlease wait... This could take one or two minutes");
	}

	@Override
	public void onFinished() {
		// Marking the data installed stops onCreate from starting the copy again; clearing
		// installTask lets later activities skip reattaching.
		DictBoxApp.putPreference(PrefKeys.dictsInstalledKey, true);
		initDictionary();
		if (copyDialog != null) {
			copyDialog.dismiss();
		}
		DictBoxApp.getApp().installTask = null;
	}

	private Handler	finishHandler	= new Handler() {
										@Override
										public void handleMessage(Message msg) {
											System.out.println("finish copy");
										}
									};
}
