package com.palmtrends.weibo;

import android.app.Activity;

public class WeiboForwardActivity extends Activity {
	public void findView() {
	}
}
