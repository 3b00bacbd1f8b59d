package com.palmtrends.weibo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class WeiboInfoActivity extends Activity {
	public WeiboItemInfor weiboinfo;
	public String sname, time;
	public SimpleDateFormat df;
	public TextView wb_time;

	public void init() {
	}

	public void btn_click(View v) {
	}
}
