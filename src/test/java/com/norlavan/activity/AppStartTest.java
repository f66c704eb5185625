/*
 * Starts the launcher with the server running and the expansion file copied to where
 * DictionaryManager looks for it, waits for the data load, then opens the home from the intent the
 * splash started. The expected tab titles and first row title are read from the same design asset
 * the app loads, so the test follows the asset rather than fixed strings. A PNG of the laid-out
 * home is written under target/screenshots.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.dalvifen.dictbox.DictionaryManager;
import com.norlavan.esven.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import stubserver.StubServer;

/**
 * The README's start: with the replacement server up and the store's expansion file in
 * place, the launcher loads the data and the home shows the design's pages as tabs of rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	/**
	 * One server start serves every test in the class.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void launcherReachesHomeWithTabsAndRows() throws Exception {
		DictBoxApp app = DictBoxApp.getApp();
		// the store's part: the dictionary's expansion file where the app looks for it
		FileUtils.copyFile(new File("src/main/obb/main.1.com.norlavan.esven.obb"), new File(DictionaryManager.getObbPath(app)));
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// The data load runs off the main thread; waitFor polls until the app's flag turns true.
		TestSupport.waitFor(() -> app.dataLoaded);

		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

		JSONObject design = new JSONObject(IOUtils.toString(app.getAssets().open("info/AppDesign-esv_en.json"), "UTF-8"));
		JSONArray pages = design.getJSONArray("iPadPagesDesc");
		JSONArray items = design.getJSONArray("allItemsDesc");
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
		// Each page title must match some tab, in any order; the inner loop ORs every comparison,
		// so a page with no tab fails with its title in the message.
		for (int i = 0; i < pages.length(); i++) {
			String title = pages.getJSONObject(i).getString("titleOfPage");
			boolean found = false;
			for (int t = 0; t < tabs.getTabCount(); t++) {
				found |= title.equals(tabs.getTabAt(t).getText().toString());
			}
			assertTrue("tab " + title, found);
		}

		// Without an explicit measure and layout, the ListView has no child rows to read.
		home.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		home.getWindow().getDecorView().layout(0, 0, 480, 800);
		ListView rows = (ListView) home.findViewById(R.id.viewPager).findViewById(R.id.pageListView);
		// Row 0 shows the item whose index comes first in the first page's pageItemsIndexes,
		// looked up in allItemsDesc; for example, indexes [4, 2] mean row 0 shows item 4's
		// itemDisplayedName.
		JSONArray firstIndexes = pages.getJSONObject(0).getJSONArray("pageItemsIndexes");
		String firstName = items.getJSONObject(firstIndexes.getInt(0)).getString("itemDisplayedName");
		TextView firstRow = (TextView) rows.getChildAt(0).findViewById(R.id.tv_Title);
		assertEquals(firstName, firstRow.getText().toString());

		screenshot(home.getWindow().getDecorView(), new File("target/screenshots/home.png"));
	}

	/** Leaves a picture of the screen for a person to look at. */
	static void screenshot(View root, File file) throws Exception {
		// The view must already be laid out; otherwise its width and height are 0 and createBitmap
		// throws.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Under the NATIVE graphics mode set on the class, drawing puts real pixels into the
		// bitmap.
		root.draw(new Canvas(bitmap));
		// mkdirs creates the target folder on a first run; without it, opening the output stream
		// would fail.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
