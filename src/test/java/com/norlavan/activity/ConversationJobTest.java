/*
 * Drives the app under Robolectric from the splash screen to the home screen, then into the lesson
 * list and one lesson's detail screen. It checks the lesson's lines, its audio controls and its
 * favourite star. Each screen is built from the Intent the previous screen started, and build
 * first checks that Intent's target class, so a wrong navigation fails at the step that caused it.
 * The static helpers openFromHome, build, layout, rowText, tap and text are shared with other
 * tests, such as GrammarJobTest. Media is faked by ShadowMediaPlayer, and the durations it reports
 * are set before each test.
 */
package com.norlavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvifen.dictbox.DictBoxApp;
import com.norlavan.content.ContentItem;
import com.norlavan.content.ContentPage;
import com.norlavan.esven.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.time.Duration;

/** Conversations from the home screen: lessons, a lesson's lines, its audio and its star. */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobTest {

	@Before
	public void sounds() {
		// Every data source reports a 3000 ms duration with no preparation delay, so the detail
		// screen's total time reads 00:03 and playback reaches its end after three seconds of
		// main-looper time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@Test
	public void lessonLinesAudioAndStar() throws Exception {
		LessonActivity lessons = build(LessonActivity.class, openFromHome(2));
		assertEquals("1. Greetings", rowText(lessons, 0, R.id.en_Title));

		// The service is created by hand, and its binder is registered for bindService before the
		// detail screen is built. The activity's bind then connects to this instance, so the test
		// can reach service.mediaPlayer.
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		shadowOf(DictBoxApp.getApp()).setComponentNameAndServiceForBindService(
				new ComponentName(DictBoxApp.getApp(), MusicService.class), service.onBind(null));
		// Row 1 is the second lesson. Its title and first line are checked against the bundled
		// English data.
		LessonDetailActivity detail = build(LessonDetailActivity.class, tap(lessons, 1));
		assertEquals("At the restaurant", text(detail, R.id.tv_Title));
		assertEquals("A", rowText(detail, 0, R.id.tvPersonName));
		assertEquals("What would you like to eat?", rowText(detail, 0, R.id.en_Title));
		assertEquals("00:03", text(detail, R.id.total_time));

		// the lesson plays once the service connects; the labels and seek bar follow it
		ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
		assertEquals(State.STARTED, player.getState());
		assertEquals(View.GONE, detail.findViewById(R.id.play).getVisibility());
		// Advancing the looper by 1100 ms lets the periodic progress update run once past the
		// first second, so the run time reads 00:01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("00:01", text(detail, R.id.run_time));
		detail.findViewById(R.id.pause).performClick();
		assertEquals(State.PAUSED, player.getState());
		detail.findViewById(R.id.play).performClick();
		assertEquals(State.STARTED, player.getState());
		SeekBar seekBar = (SeekBar) detail.findViewById(R.id.media_seekbar);
		// setProgress only moves the bar. The seek itself happens in the listener's
		// onStopTrackingTouch, which is called directly because no real touch gesture ends here.
		seekBar.setProgress(2000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(service.mediaPlayer.getCurrentPosition() >= 2000);
		assertEquals("00:02", text(detail, R.id.run_time));
		// at the end the play button comes back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.play).getVisibility());

		// the star adds the lesson favourite (type 6) and saves it, a second tap removes it
		File saved = new File(DictBoxApp.getApp().getDataLoader().getListPath("favourite.json"));
		shadowOf(detail).clickMenuItem(R.id.action_favourite);
		assertTrue(FileUtils.readFileToString(saved).contains("\"en_text\":\"At the restaurant\",\"mp3_file\":\"sound/lessons/lesson_2.mp3\",\"type\":6"));
		shadowOf(detail).clickMenuItem(R.id.action_favourite);
		// The second tap removes the entry from the saved file, not just from the screen.
		assertFalse(FileUtils.readFileToString(saved).contains("At the restaurant"));
	}

	/** Starts the app from its launcher and taps the home row of the first item of itemType. */
	public static Intent openFromHome(int itemType) throws Exception {
		// Pages are walked in order, and the rows within each page in order, so the first item of
		// the wanted type wins.
		DictBoxApp app = DictBoxApp.getApp();
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// HomeActivity reads appDesign, so the background data load must finish before the home
		// screen is built from the splash screen's Intent.
		TestSupport.waitFor(() -> app.dataLoaded);
		HomeActivity home = build(HomeActivity.class, shadowOf(splash).getNextStartedActivity());
		for (int p = 0; p < app.appDesign.pages.size(); p++) {
			ContentPage page = app.appDesign.pages.get(p);
			for (int row = 0; row < page.itemIndexes.size(); row++) {
				ContentItem item = app.appDesign.items.get(page.itemIndexes.get(row));
				if (item.itemType == itemType) {
					// The pager moves to the matching page without animation. The row index is
					// then passed to onPageSelected, and the Intent that call starts is returned.
					home.viewPager.setCurrentItem(p, false);
					home.onPageSelected(row);
					return shadowOf(home).getNextStartedActivity();
				}
			}
		}
		// Reached only when no page lists an item of that type.
		throw new AssertionError("no home item of type " + itemType);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric's setup runs the create, start and resume steps. The layout pass that follows
	 * makes the ListView create child views that rowText and tap can reach.
	 */
	public static <T extends Activity> T build(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		layout(activity);
		return activity;
	}

	public static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// The decor view is measured at a fixed 480 by 800 exactly. Without a layout pass ListView
		// has no children, and rows past the visible height stay unbound, so getChildAt would
		// return null for them.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// Idling the main looper runs any work the layout or the activity posted before the views
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String rowText(Activity activity, int row, int id) {
		// The activity is laid out again because the adapter may have changed since the last pass,
		// for example after a service callback.
		layout(activity);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Taps a row of the activity's list and returns the intent it starts. */
	public static Intent tap(Activity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Both the position and the id are passed as the row index. The started Intent is
		// returned, or null if the click starts nothing.
		list.performItemClick(list.getChildAt(row), row, row);
		return shadowOf(activity).getNextStartedActivity();
	}
}
