/*
 * Drives the launcher until its background scheduling task finishes, then reads the alarms that
 * task left with the alarm service and fires the first one to check the notification it posts.
 * Setting up the splash activity starts the data load that leads to DictBoxApp.scheduleTask, so
 * the wait must come after setup and before the alarms are read.
 */
package com.dalvifen.dictbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.norlavan.activity.SplashScreenActivity;
import com.norlavan.activity.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The first data load sets 7 reminders at 8:00; the first fires and its notification opens the splash. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {

	@Test
	public void startSchedulesSevenMorningRemindersAndOneOpensTheSplash() throws Exception {
		DictBoxApp app = DictBoxApp.getApp();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// The null check comes first because the field may not be set yet when polling starts;
		// only a FINISHED status ends the wait.
		TestSupport.waitFor(() -> DictBoxApp.scheduleTask != null
				&& ((AsyncTask<?, ?, ?>) DictBoxApp.scheduleTask).getStatus() == AsyncTask.Status.FINISHED);

		List<ScheduledAlarm> scheduled = new ArrayList<ScheduledAlarm>(shadowOf(alarms).getScheduledAlarms());
		// ScheduledAlarm compares by trigger time, so after sorting, index i holds the alarm for
		// day i + 1.
		Collections.sort(scheduled);
		assertEquals(7, scheduled.size());
		for (int i = 0; i < 7; i++) {
			ScheduledAlarm alarm = scheduled.get(i);
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, i + 1);
			// For example, on a run made on day 100 of the year, the alarm at i = 0 must fall on
			// day 101, at 8:00 exactly.
			assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
			assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(0, at.get(Calendar.MINUTE));
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			// Request codes run 1 to 7 in day order, so each alarm has its own PendingIntent;
			// equal codes on an equal intent would make one alarm replace another.
			assertEquals(i + 1, shadowOf(alarm.operation).getRequestCode());
		}

		// the system sends the first alarm's broadcast when it is due
		scheduled.get(0).operation.send();
		// Idling the main looper lets the receiver handle the broadcast and post the notification
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is posted under notification id 1.
		Notification posted = shadowOf(nm).getNotification(1);
		assertEquals("Learn English Daily", shadowOf(posted).getContentTitle().toString());
		assertEquals("Let's study English now", shadowOf(posted).getContentText().toString());
		assertEquals("esv_chanel_reminder_notification", posted.getChannelId());
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
	}
}
