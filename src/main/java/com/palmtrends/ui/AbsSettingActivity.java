package com.palmtrends.ui;

import android.app.Activity;
import android.widget.ListView;

import com.palmtrends.setting.SetListAdapter;

public class AbsSettingActivity extends Activity {
	public Object[][] data;
	public ListView listView;
	public SetListAdapter adapter;

	public void initdata() {
	}

	public void findview() {
	}
}
