package com.palmtrends.weibo;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * A comment on a status: who wrote it, its text and its time.
 */
public class WeiboContent {
	public String name, text, time;

	public WeiboContent(JSONObject o) throws Exception {
		name = o.getJSONObject("user").optString("screen_name");
		text = o.optString("text");
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(WeiboItemInfor.date(o.getString("created_at")));
	}
}
