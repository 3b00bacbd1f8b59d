package com.palmtrends.weibo;

import android.app.Activity;

public class WeiboGuanliActivity extends Activity {
}
