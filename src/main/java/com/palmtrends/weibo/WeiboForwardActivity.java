package com.palmtrends.weibo;

/**
 * Reposts status sid with the user's words and the bound account of sname.
 */
public class WeiboForwardActivity extends WeiboCommentActivity {
	public WeiboForwardActivity() {
		api = "https://api.weibo.com/2/statuses/repost.json";
		key = "status";
		title = "转发";
	}
}
