package com.norlavan.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.MainActivity;
import com.dalvifen.dictbox.newiap.UpgradedToPremiumActivity;
import com.norlavan.content.ContentItem;
import com.norlavan.content.ContentPage;
import com.norlavan.content.PlaylistCatalog;
import com.norlavan.esven.R;
import com.norlavan.ui.PageAdapter;

/**
 * The home screen: one tab per page of DictBoxApp.appDesign, each page a list of its items. A tap
 * on an item opens the screen of its itemType.
 */
public class HomeActivity extends DBActivity implements PageAdapter.PageListener {
	ViewPager viewPager;
	TabLayout tabLayout;
	/** The design the pages were built from; a language change loads another one. */
	PlaylistCatalog shownDesign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		showPages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DictBoxApp.getApp().appDesign != shownDesign) {
			showPages();
		}
	}

	/** As the dictionary's MainActivity does, so that the app-open count survives a restart. */
	@Override
	protected void onStop() {
		super.onStop();
		DictBoxApp.savePreferences();
	}

	void showPages() {
		shownDesign = DictBoxApp.getApp().appDesign;
		PageAdapter pageAdapter = new PageAdapter(this);
		pageAdapter.setListener(this);
		viewPager.setAdapter(pageAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * index is a row of the current page; each row is one entry of the page's itemIndexes
	 * (section headers included).
	 */
	@Override
	public void onPageSelected(int index) {
		ContentPage page = shownDesign.pages.get(viewPager.getCurrentItem());
		ContentItem item = shownDesign.items.get(page.itemIndexes.get(index));
		openItem(item);
	}

	void openItem(ContentItem item) {
		Intent intent = null;
		switch (item.itemType) {
		case 0:
			intent = new Intent(this, YouTubeActivity.class);
			intent.putExtra("playlistID", item.playlistId);
			intent.putExtra("YT_WITH_SUBTITLE", item.highlighted);
			break;
		case 1:
			intent = new Intent(this, BBCLearnEnglishActivity.class);
			intent.putExtra("COURSEID", item.courseId);
			break;
		case 2:
			intent = lessonIntent(1);
			break;
		case 3:
			intent = lessonIntent(2);
			break;
		case 4:
			intent = lessonIntent(3);
			break;
		case 5:
			intent = lessonIntent(7);
			break;
		case 7:
			openApp(item.packageId);
			return;
		case 8:
			intent = new Intent(this, FavouriteActivity.class);
			break;
		case 9:
			intent = new Intent(this, MainActivity.class);
			break;
		case 10:
			intent = new Intent(this, UpgradedToPremiumActivity.class);
			break;
		case 11:
			intent = new Intent(this, TenseActivity.class);
			break;
		case 12:
			intent = new Intent(this, MainMusicActivity.class);
			break;
		case 13:
			intent = new Intent(this, LanguageActivity.class);
			break;
		default:
			// 6 is a section header
			return;
		}
		intent.putExtra("HEADER_TITLE", item.displayedName);
		startActivity(intent);
	}

	Intent lessonIntent(int adapterId) {
		Intent intent = new Intent(this, LessonActivity.class);
		intent.putExtra("adapterID", adapterId);
		return intent;
	}

	/**
	 * Launches the installed app, or else its store page (the web page when no store app is there).
	 */
	void openApp(String packageId) {
		Intent launch = getPackageManager().getLaunchIntentForPackage(packageId);
		if (launch != null) {
			startActivity(launch);
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
		} catch (ActivityNotFoundException e) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
			} catch (ActivityNotFoundException e2) {
				e2.printStackTrace();
			}
		}
	}
}
