/*
 * Talks to the app server: registers the device, posts form data, and sends feedback on a worker
 * thread. sendClient_UserInfo stores the server's uid under the preference set_user, and
 * senduser_feedback later sends that stored value as uid. getinfo builds a url-encoded form body,
 * posts it and returns the reply as UTF-8 text through JsonDao.readAll; the feedback path parses
 * that reply as JSON.
 */
package com.palmtrends.dao;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import com.utils.JniUtils;
import com.utils.Urls;
import com.utils.Utils;
import com.utils.cache.PerfHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ClientInfo {
	/**
	 * Registers the device and keeps the user id that the server gives under "set_user".
	 */
	public static void sendClient_UserInfo(String pid, Activity activity) throws Exception {
		PerfHelper.getPerferences(activity);
		JSONObject o = new JSONObject(JsonDao.getInfo(Urls.api + "set_user&pid=" + pid + "&e=" + JniUtils.getkey()
				+ "&mobile=" + URLEncoder.encode(Build.MODEL, "utf-8") + "&platform=a"));
		// Any code other than 1 throws with the server's msg, so no uid is stored for a refused
		// registration.
		if (o.getInt("code") != 1) {
			throw new Exception(o.optString("msg"));
		}
		PerfHelper.setInfo("set_user", o.getString("uid"));
	}

	/** Posts the pairs as a form; the body as text. */
	public static String getinfo(String url, List<NameValuePair> pairs) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : pairs) {
			// Each name and value is URL-encoded as UTF-8 and joined with &; a null value is sent
			// as empty, so pairs (name, a) and (x, null) give "name=a&x=".
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "utf-8")).append('=')
					.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "utf-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Enabling output makes HttpURLConnection send the request as a POST carrying the body
		// written below.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		c.getOutputStream().write(sb.toString().getBytes("utf-8"));
		try {
			// Any status but 200 throws; the finally block disconnects on success and on failure
			// alike.
			if (c.getResponseCode() != 200) {
				throw new Exception("HTTP " + c.getResponseCode() + " " + url);
			}
			return new String(JsonDao.readAll(c.getInputStream()), "utf-8");
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Sends the feedback on a thread, closes the busy dialog, then sends 1 (sent) or 2 (failed)
	 * to h.
	 */
	public static void senduser_feedback(final String email, final String text, final Handler h) {
		new Thread() {
			public void run() {
				// Starts as failed, and only a reply whose code is 1 turns it into 1, so network,
				// HTTP or JSON errors all report 2.
				int what = 2;
				try {
					List<NameValuePair> p = new ArrayList<NameValuePair>();
					p.add(new BasicNameValuePair("action", "feedback"));
					p.add(new BasicNameValuePair("uid", PerfHelper.getStringData("set_user")));
					p.add(new BasicNameValuePair("email", email));
					p.add(new BasicNameValuePair("content", text));
					if (new JSONObject(getinfo(Urls.main + "/api_v2.php", p)).getInt("code") == 1) {
						what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int result = what;
				// Posting to h runs the dialog dismissal and the result message on h's thread
				// rather than on this worker.
				h.post(new Runnable() {
					public void run() {
						Utils.dismissProcessDialog();
						h.sendEmptyMessage(result);
					}
				});
			}
		}.start();
	}
}
