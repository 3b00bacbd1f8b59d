package com.palmtrends.weibo;

import android.os.Handler;

import com.utils.MySSLSocketFactory;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Calls the weibo API or the sign-in service (a GET, or a POST of form) with the client that
 * accepts their certificates.
 */
public class WeiboApi {
	public static String call(String url, List<NameValuePair> form) throws Exception {
		HttpUriRequest req = new HttpGet(url);
		if (form != null) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(form, "utf-8"));
			req = post;
		}
		HttpResponse res = MySSLSocketFactory.getNewHttpClient().execute(req);
		String body = EntityUtils.toString(res.getEntity(), "utf-8");
		if (res.getStatusLine().getStatusCode() != 200) {
			throw new Exception(body);
		}
		return body;
	}

	/** Calls on a thread; h gets message 1 with the body as obj, or 0 when the call fails. */
	public static void call(final String url, final List<NameValuePair> form, final Handler h) {
		new Thread() {
			public void run() {
				try {
					h.obtainMessage(1, call(url, form)).sendToTarget();
				} catch (Exception e) {
					h.sendEmptyMessage(0);
				}
			}
		}.start();
	}
}
