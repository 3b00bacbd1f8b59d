/*
 * Turns a status JSON object from the weibo API into a serializable value with getters. parse
 * reads the status's own fields and takes the author's name and avatar from the nested user object
 * when one is present. It calls itself on retweeted_status, so a retweet carries its original
 * status as a nested instance. The created_at string goes through date, which parses it with an
 * English-locale pattern.
 */
package com.palmtrends.weibo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A weibo status: user, time, text, pictures, counts, source and the status it retweets.
 */
public class WeiboItemInfor implements Serializable {
	private static final long serialVersionUID = 1L;
	String id, name, text, source, thumbnail_pic, bmiddle_pic, profile_image_url, cCount, rCount;
	Date created_at;
	WeiboItemInfor retweeted;

	/** A status as the weibo API gives it. */
	public static WeiboItemInfor parse(JSONObject o) throws Exception {
		WeiboItemInfor w = new WeiboItemInfor();
		// id and created_at use getString, so parse throws when a status lacks either of them; the
		// other fields use optString and become "" when missing.
		w.id = o.getString("id");
		w.text = o.optString("text");
		w.source = o.optString("source");
		w.thumbnail_pic = o.optString("thumbnail_pic");
		w.bmiddle_pic = o.optString("bmiddle_pic");
		w.cCount = o.optString("comments_count");
		w.rCount = o.optString("reposts_count");
		w.created_at = date(o.getString("created_at"));
		JSONObject u = o.optJSONObject("user");
		if (u != null) {
			w.name = u.optString("screen_name");
			w.profile_image_url = u.optString("profile_image_url");
		}
		// The recursion stops at the first status that has no retweeted_status object of its own.
		JSONObject rt = o.optJSONObject("retweeted_status");
		if (rt != null) {
			w.retweeted = parse(rt);
		}
		return w;
	}

	/** An API time, e.g. "Tue Dec 15 09:30:00 +0800 2026". */
	static Date date(String s) throws Exception {
		// Locale.US keeps the day and month names English whatever the device language is; a new
		// formatter on each call means threads never share one.
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(s);
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getText() { return text; }
	public String getSource() { return source; }
	public String getThumbnail_pic() { return thumbnail_pic; }
	public String getBmiddle_pic() { return bmiddle_pic; }
	public String getProfile_image_url() { return profile_image_url; }
	public Date getCreated_at() { return created_at; }
	public WeiboItemInfor getRetweeted() { return retweeted; }
	public String getcCount() { return cCount; }
	public String getrCount() { return rCount; }
}
