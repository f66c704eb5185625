/*
 * Follows a course from its home row to the lesson list, then to a lesson page and the audio
 * played through MusicService, with StubServer supplying the feed, thumbnails and audio. Helpers
 * reach the home through the launcher, open a home item by type, and lay a screen out and save it
 * as a PNG. A second test calls parseLessons directly. It then checks the empty list and toast
 * shown when both the network and the server are down, and restarts the server afterwards for the
 * rest of the class.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.ContentItem;
import com.norlavan.content.ContentPage;
import com.norlavan.content.MediaInfo;
import com.norlavan.esven.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** BBC Learn English, from the home item to a lesson's page and its streamed audio (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BbcLearnEnglishJobTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	/** The home screen after the launcher's data load. */
	static HomeActivity home() throws Exception {
		// The splash's next started intent leads to the home only after the data load, so the wait
		// must come before it is read.
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		TestSupport.waitFor(() -> DictBoxApp.getApp().dataLoaded);
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
	}

	/** Taps the first home row of that type (and highlight) and returns the intent the home starts. */
	static Intent openItem(HomeActivity home, int type, boolean highlighted) {
		// Pages are walked in order, and each page's rows in order, so the first matching item
		// wins.
		for (int p = 0; p < home.shownDesign.pages.size(); p++) {
			ContentPage page = home.shownDesign.pages.get(p);
			for (int row = 0; row < page.itemIndexes.size(); row++) {
				ContentItem item = home.shownDesign.items.get(page.itemIndexes.get(row));
				if (item.itemType == type && item.highlighted == highlighted) {
					// The page is selected first, then the row position goes to onPageSelected,
					// after which the intent the home started is read.
					home.viewPager.setCurrentItem(p);
					home.onPageSelected(row);
					return shadowOf(home).getNextStartedActivity();
				}
			}
		}
		// Reached only when no page has an item of that type and highlight.
		throw new AssertionError("no home item of type " + type);
	}

	/** Lays the screen out at phone size, leaves a picture of it in /tmp and returns its root. */
	static View layout(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// The bitmap matches the 480 by 800 layout just made; the /tmp folder must already exist.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("/tmp", name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return root;
	}

	@Test
	public void courseLessonsOpenWithStreamedAudioFontAndDictionary() throws Exception {
		Context app = DictBoxApp.getApp();
		// The first non-highlighted item of type 1 must open a course whose intent carries
		// COURSEID "6".
		Intent intent = openItem(home(), 1, false);
		assertEquals("6", intent.getStringExtra("COURSEID"));
		BBCLearnEnglishActivity list = Robolectric.buildActivity(BBCLearnEnglishActivity.class, intent).setup().get();
		// The lesson list downloads in the background and sets the adapter only when it is done.
		TestSupport.waitFor(() -> list.listView.getAdapter() != null);
		ListView rows = list.listView;
		assertEquals(3, rows.getAdapter().getCount());
		// getView with no convert view builds row 1 directly, with no layout needed.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("Why do we sleep?", ((TextView) row.findViewById(R.id.tv_Title)).getText().toString());
		assertEquals("What happens to the brain while we sleep.", ((TextView) row.findViewById(R.id.tv_Des)).getText().toString());
		// Rows exist as child views only after layout, and laying them out starts their thumbnail
		// loads.
		layout(list, "bbc_lessons"); // the rows, laid out, load their thumbnails from the server
		ImageView thumb = (ImageView) rows.getChildAt(0).findViewById(R.id.img_Thumbnail);
		// The wait ends only on a bitmap 120 pixels wide, so some other drawable already in the
		// view cannot end it.
		TestSupport.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120);
		// The second layout saves the picture again, with the thumbnails in place.
		layout(list, "bbc_lessons");

		shadowOf(rows).performItemClick(1);
		Intent lessonIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(BBCLearnEnglishDetail.class.getName(), lessonIntent.getComponent().getClassName());

		// Every media source reports 3000 ms and no preparation delay, so ShadowMediaPlayer can
		// prepare and play the streamed audio.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		// When the lesson page binds to MusicService, it connects to this instance, whose
		// mediaPlayer the test reads.
		shadowOf(DictBoxApp.getApp()).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicService.class), service.onBind(null));
		ActivityController<BBCLearnEnglishDetail> controller = Robolectric.buildActivity(BBCLearnEnglishDetail.class, lessonIntent).setup();
		BBCLearnEnglishDetail lesson = controller.get();
		WebView page = (WebView) lesson.findViewById(R.id.webView);
		assertTrue(shadowOf(page).getLastLoadData().data.contains("<h3>Why do we sleep?</h3>"));
		// Playback starts only after the bind completes, so the test polls for it.
		TestSupport.waitFor(() -> service.mediaPlayer.isPlaying());
		ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
		assertEquals(DataSource.toDataSource(app, Uri.parse("http://203.0.113.10/audio/6_sleep.mp3")), player.getDataSource());
		layout(lesson, "bbc_lesson");

		lesson.findViewById(R.id.pause).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		SeekBar seekBar = (SeekBar) lesson.findViewById(R.id.media_seekbar);
		// setProgress alone does not seek, so onStopTrackingTouch is called by hand, as releasing
		// a finger would; once the looper runs, the player sits at 1500 of 3000 ms.
		seekBar.setProgress(1500);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1500, service.mediaPlayer.getCurrentPosition());
		lesson.findViewById(R.id.play).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		shadowOf(lesson).clickMenuItem(R.id.action_increase_font);
		// Starting from the default text zoom of 100, one increase gives 110.
		assertEquals(110, page.getSettings().getTextZoom());
		controller.pause().stop().destroy();
		// A new activity on the same intent shows 110 again, so the zoom is stored beyond the
		// destroyed activity.
		BBCLearnEnglishDetail again = Robolectric.buildActivity(BBCLearnEnglishDetail.class, lessonIntent).setup().get();
		assertEquals(110, ((WebView) again.findViewById(R.id.webView)).getSettings().getTextZoom());

		shadowOf(again).clickMenuItem(R.id.action_install_dict);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Accepting the dialog starts the store page for the dictionary app, which is read after
		// the looper runs.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.dalvifen.dictsharp", shadowOf(again).getNextStartedActivity().getDataString());
	}

	@Test
	public void lessonFeedParseAndOfflineToast() throws Exception {
		Intent intent = new Intent(DictBoxApp.getApp(), BBCLearnEnglishActivity.class).putExtra("COURSEID", "99");
		// For COURSEID 99 the server's feed lists nothing, so the adapter is set with 0 rows.
		BBCLearnEnglishActivity list = Robolectric.buildActivity(BBCLearnEnglishActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> list.listView.getAdapter() != null);
		assertEquals(0, list.listView.getAdapter().getCount());
		// each entry's fields land where the list and the lesson page read them; a non-object entry is skipped
		list.new DownloadLessonsTask().parseLessons("{\"data\":[{\"name\":\"N\",\"description\":\"D\",\"thumbnail\":\"T\","
				+ "\"audiolink\":\"A\",\"content\":\"C\"},5,{\"name\":\"M\"}]}");
		// Fields map as follows: name to title, description to description, thumbnail to
		// playlistId, audiolink to iconName and content to sortKey. The 5 is dropped, and the
		// entry with only a name becomes the second lesson with empty strings.
		MediaInfo first = list.lessons.get(0);
		assertEquals("N D T A C", first.title + " " + first.description + " " + first.playlistId + " " + first.iconName + " " + first.sortKey);
		assertEquals("M", list.lessons.get(1).title);
		assertEquals("", list.lessons.get(1).iconName);
		// The adapter reads the lessons list, so parsing alone raises its count to 2.
		assertEquals(2, list.listView.getAdapter().getCount());
		// a feed that is no JSON adds nothing
		list.new DownloadLessonsTask().parseLessons("<html>");
		// Text that is not JSON leaves the list at 2 and raises no toast.
		assertEquals(2, list.lessons.size());
		assertNull(ShadowToast.getLatestToast());

		// offline: the request fails, nothing is listed and the toast says why
		shadowOf((ConnectivityManager) DictBoxApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Both the lost network and the stopped server are in place before the new screen's
		// request starts.
		StubServer.stop();
		try {
			BBCLearnEnglishActivity offline = Robolectric.buildActivity(BBCLearnEnglishActivity.class, intent).setup().get();
			TestSupport.waitFor(() -> offline.listView.getAdapter() != null);
			assertEquals(0, offline.listView.getAdapter().getCount());
			assertEquals("No Internet Connection ! Please check your Internet and Try Again!", ShadowToast.getTextOfLatestToast());
		} finally {
			// The server is restarted in finally, because later tests in this class rely on the
			// single BeforeClass start.
			StubServer.start();
		}
	}
}
