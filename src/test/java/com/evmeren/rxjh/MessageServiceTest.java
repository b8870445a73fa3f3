/*
 * Builds LocalNotification lists from JSON with MainActivity.getNotificationList, starts
 * MessageService on them through Robolectric, and reads the titles posted to the shadowed
 * NotificationManager. The service keeps its own timing, so the tests poll with postedTitles
 * instead of advancing a clock. The game counts as backgrounded only after gameInBackground marks
 * this package's process with background importance; until then nothing may be posted. Each
 * service is destroyed in finally so it stops posting into later tests.
 */
package com.evmeren.rxjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Local notifications at a GMT+8 hour, minute and weekday, while the game is in the background. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Entries for this minute and the next (the poll may cross a minute), on the given weekday offset,
	 * titled "title 0" and "title 1".
	 */
	private static String entries(String title, int dayOffset) {
		StringBuilder json = new StringBuilder("[");
		for (int add = 0; add < 2; add++) {
			// Hour, minute and weekday are all read in GMT+8, the zone the entries are written
			// for.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			c.add(Calendar.MINUTE, add);
			// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives 0 to 6. An offset of
			// 1 names the next day: for Saturday, (7 − 1 + 1) % 7 = 0.
			int day = (c.get(Calendar.DAY_OF_WEEK) - 1 + dayOffset) % 7;
			json.append(add == 0 ? "" : ",").append("{\"hour\":").append(c.get(Calendar.HOUR_OF_DAY))
					.append(",\"min\":").append(c.get(Calendar.MINUTE)).append(",\"title\":\"").append(title).append(' ').append(add)
					.append("\",\"msg\":\"Come back\",\"weekdays\":[").append(day).append("]}");
		}
		return json.append("]").toString();
	}

	private void gameInBackground() {
		// The only process listed is this package, at background importance.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(info));
	}

	/**
	 * The titles posted so far, once one starts with the prefix or after waitMs. A service destroyed
	 * in the other test may still make its last pass and post one of its own titles here.
	 */
	private List<String> postedTitles(String prefix, long waitMs) throws InterruptedException {
		// Reads all titles afresh on each pass, every 100 ms; a waitMs of 0 gives one snapshot.
		long end = System.currentTimeMillis() + waitMs;
		List<String> titles = new ArrayList<String>();
		while (true) {
			titles.clear();
			for (Notification n : shadowOf(notifications).getAllNotifications())
				titles.add(n.extras.getString(Notification.EXTRA_TITLE));
			// An empty prefix matches any title, so any posted notification ends the wait at once.
			if (any(titles, prefix) || System.currentTimeMillis() >= end)
				return titles;
			Thread.sleep(100);
		}
	}

	private static boolean any(List<String> titles, String prefix) {
		for (String title : titles)
			if (title.startsWith(prefix))
				return true;
		return false;
	}

	@Test
	public void theIntentsListIsPostedOnItsWeekdayOnlyWhileTheGameIsInTheBackground() throws Exception {
		// Two sets: today's entries, which should fire, and the same minutes on the next weekday,
		// which should not.
		ArrayList<LocalNotification> list = MainActivity.getNotificationList(entries("Tonight", 0));
		list.addAll(MainActivity.getNotificationList(entries("Other day", 1)));
		Intent intent = new Intent(app, MessageService.class).putParcelableArrayListExtra("LocalNotificationList", list);
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, intent).create()
				.startCommand(0, 1);
		try {
			// While the game is not in the background, nothing may be posted within 2.6 s, even
			// though today's minute has come.
			List<String> titles = postedTitles("Tonight ", 2600);
			assertFalse(titles.toString(), any(titles, "Tonight ") || any(titles, "Other day "));
			gameInBackground();
			// After backgrounding, wait for the first Tonight title, then 2.2 s more so that a
			// repeat pass could post a duplicate.
			postedTitles("Tonight ", 5000);
			Thread.sleep(2200);
			titles = postedTitles("", 0);
			assertTrue(titles.toString(), any(titles, "Tonight "));
			// No title appears twice, and the next day's entries never fire.
			assertEquals(titles.toString(), new HashSet<String>(titles).size(), titles.size());
			assertFalse(titles.toString(), any(titles, "Other day "));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void entriesSentOnAnEarlierDayAreSentAgainWhenTheirMinuteComesRound() throws Exception {
		// If fewer than 15 s of the minute remain, sleep into the next minute so that both
		// entries, this minute and the next, still lie ahead.
		int second = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.SECOND);
		if (second > 45)
			Thread.sleep((61 - second) * 1000L);
		ArrayList<LocalNotification> list = MainActivity.getNotificationList(entries("Again", 0));
		// Marks both entries as already sent, as if posted on an earlier day.
		for (LocalNotification n : list)
			n.isSend = 1;
		gameInBackground();
		Intent intent = new Intent(app, MessageService.class).putParcelableArrayListExtra("LocalNotificationList", list);
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, intent).create()
				.startCommand(0, 1);
		try {
			// The next-minute entry must still be posted within 70 s, so an old sent mark does not
			// block it when its minute comes round.
			assertTrue(any(postedTitles("Again ", 70000), "Again 1"));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void withoutAListTheServiceReadsThePushServiceFile() throws Exception {
		// With no list in the intent, the service reads this push service file under the resource
		// directory.
		File file = new File(InitresView.getResDir(), InitresView.mPushServiceFile);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), entries("From file", 0).getBytes("UTF-8"));
		gameInBackground();
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, new Intent())
				.create().startCommand(0, 1);
		try {
			assertTrue(any(postedTitles("From file ", 5000), "From file "));
		} finally {
			service.destroy();
		}
	}
}
