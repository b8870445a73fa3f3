/*
 * Runs as a sticky background service that posts daily local notifications at set times. Its
 * LocalNotification entries come from the starting intent's extras or, when the service starts
 * without extras, from the JSON that InitresView.readPushService returns, parsed by
 * MainActivity.getNotificationList. setNotification stores the list and starts a MessageThread,
 * which every two seconds compares the current hour and minute in GMT+8 with each entry and posts
 * when the weekday check passes and the game is not in the foreground. onDestroy clears the
 * thread's running flag and cancels the posted notifications.
 */
package com.evmeren.rxjh;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

public class MessageService extends Service {
	public final static String TAG = "RXJH_Message_Server";
	private ArrayList<LocalNotification> localNotificationList = null;
	private MessageThread messageThread = null;
	/**
	 * Each post takes the next id, starting at 1000, so a new notification does not replace an
	 * earlier one still showing.
	 */
	private int messageNotificationID = 1000;
	private NotificationManager messageNotificationManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG,"MessageService.onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG,"onStartCommand start by intent");
		// While a thread exists, later starts are ignored, even when they carry a new list.
		if (messageThread != null) {
			Log.i(TAG, "messageThread not null, return");
			return START_STICKY;
		}
		ArrayList<LocalNotification> list = null;
		// The system passes a null intent when it restarts a sticky service, so the list is then
		// read from the stored file.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
	        if (bundle != null) {
	            list = bundle.getParcelableArrayList("LocalNotificationList");
	            // Extras with no list, or an empty one, end here without falling back to the file.
	            if (list == null || list.size() == 0) return START_STICKY;
	            setNotification(list);
	            super.onStartCommand(intent, flags, startId);
	        } else autoStart();
		} else autoStart();
		
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG,"MessageService.onDestroy");
		stopMessageThread();
	}

	public void autoStart() {
		Log.i(TAG,"onStartCommand auto start");
		try {
			String jsonString = InitresView.readPushService();
			Log.i(TAG,"auto start jsonString:" + jsonString);
			if (jsonString != null) {
				ArrayList<LocalNotification> autoList = null;
				try {
					autoList = MainActivity.getNotificationList(jsonString);
					if (autoList == null || autoList.size() == 0) {
						Log.i(TAG, "autoStart list is null or empty");
						return;
					}
					setNotification(autoList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.i(TAG,"autoStart jsonString is null. File not found.");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void setNotification(ArrayList<LocalNotification> list) {
		if (list == null || list.size() == 0) return;
		Log.i(TAG, "MessageService.setNotification");
		localNotificationList = list;
		messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		messageNotificationManager.cancelAll();
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
	}
	public void stopMessageThread() {
		if (messageThread != null) {
			// The loop checks this flag only between passes, so the thread may finish its current
			// sleep and pass before it stops.
			messageThread.isRunning = false;
			messageNotificationManager.cancelAll();
		}
		// Clearing the field lets a later onStartCommand start a fresh thread.
		messageThread = null;
	}
	class MessageThread extends Thread {
		public volatile boolean isRunning = true;
		@Override
		public void run() {
			while (isRunning) {
				if (localNotificationList == null) return;
				try {
					// A missing or empty list ends the thread for good.
					if (localNotificationList.size() == 0) return;
					Thread.sleep(2000);
					// Entry times are read in GMT+8 whatever the device's time zone is.
					Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
					for (int i = 0; i < localNotificationList.size(); ++i) {
						LocalNotification n = localNotificationList.get(i);
						// Once its minute has passed, an entry may fire again the next time it comes round.
						if (c.get(Calendar.HOUR_OF_DAY) != n.hour || c.get(Calendar.MINUTE) != n.min) n.isSend = 0;
						if (c.get(Calendar.HOUR_OF_DAY) != n.hour) continue;
						if (c.get(Calendar.MINUTE) != n.min) continue;
						// isSend keeps an entry to one post within its minute.
						if (n.isSend != 0) continue;
						// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so checkWeekday
						// gets 0 to 6 with Sunday as 0.
						if (!n.checkWeekday(c.get(Calendar.DAY_OF_WEEK) - 1)) continue;
						// isSend stays 0 while the game is in the foreground, so the entry can
						// still fire later in the same minute once the game leaves it.
						if (checkGameIsRunning()) continue;
						Log.i(TAG, "MessageService.MessageThread.notify");
						n.isSend = 1;
						Notification.Builder builder = new Notification.Builder(MessageService.this).setDefaults(Notification.DEFAULT_ALL)
								.setSmallIcon(GlobalSettings.GetResID("drawable", "ic_launcher")).setContentTitle(n.title)
								.setContentText(n.msg);
						Intent i2 = new Intent(MessageService.this, MainActivity.class);
						// Every notification opens MainActivity when tapped.
						PendingIntent pi = PendingIntent.getActivity(MessageService.this, 0, i2, 0);
						builder.setContentIntent(pi);
                        builder.setAutoCancel(true);
						Notification notification = builder.getNotification();
						messageNotificationManager.notify(messageNotificationID, notification);
						if (messageNotificationID + 1 > Integer.MAX_VALUE) {
							messageNotificationID = 1000;
						} else ++messageNotificationID;
					}
				} catch (Exception e) {
					// Errors are logged and polling carries on with the next pass.
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * True only when a process named like this package has foreground importance; a null process
	 * list counts as not running.
	 */
	public boolean checkGameIsRunning() {
		ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName(); 
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if(procInfos == null) return false;
        for(ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            if(appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                //还需要判断当前时候是不是锁屏的。（Power Manager On ,KeyGuard Off）,或者是从其他的程序切换出来的
                return true;
            }
        }
        return false;
	}
}
