/*
 * A started service that fetches the push messages newer than the stored last id for the stored
 * user on a worker thread. It then shows each message as a notification opening InitActivity on
 * the service's main thread and stops this start. P_LAST moves forward with each message shown, so
 * the next start asks only for later ones.
 */
package com.palmtrends.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.fentatra.R;
import com.fentatra.ui.InitActivity;
import com.palmtrends.dao.JsonDao;
import com.utils.Urls;
import com.utils.cache.PerfHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the push server for the messages newer than the last one shown, shows each as a
 * notification that opens the app, and stops.
 */
public class PushService extends Service {
	/** Preference of the id of the last message shown. */
	public static final String P_LAST = "push_last";
	/**
	 * Created with the service on the main thread, so show runs there.
	 */
	Handler handler = new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray l = null;
				// A failed fetch or parse leaves l null; show then draws nothing, but the service
				// still stops.
				try {
					l = new JSONObject(JsonDao.getInfo(Urls.push + "&uid=" + PerfHelper.getStringData("set_user")
							+ "&last=" + PerfHelper.getStringData(P_LAST))).getJSONArray("list");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONArray list = l;
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(list);
						// Stopping with startId does nothing if a later start has arrived
						// meanwhile.
						stopSelf(startId);
					}
				});
			}
		}).start();
		// The system does not restart the service if it is killed mid-fetch.
		return START_NOT_STICKY;
	}

	void show(JSONArray list) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; list != null && i < list.length(); i++) {
			try {
				JSONObject o = list.getJSONObject(i);
				// The message id is both the notification id and the PendingIntent request code,
				// so distinct messages keep separate notifications and intents, and a repeated id
				// replaces the earlier one.
				int id = o.getInt("id");
				Intent open = new Intent(this, InitActivity.class);
				open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Notification n = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
						.setContentTitle(o.getString("title")).setContentText(o.getString("content")).setAutoCancel(true)
						.setContentIntent(PendingIntent.getActivity(this, id, open, 0)).build();
				nm.notify(id, n);
				// Saved after each notification, so the id of the last message shown becomes the
				// next last; a message that throws is skipped and leaves P_LAST unchanged.
				PerfHelper.setInfo(P_LAST, String.valueOf(id));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
