package com.palmtrends.weibo;

import android.app.Activity;

public class WeiboCommentActivity extends Activity {
	public void findView() {
	}
}
