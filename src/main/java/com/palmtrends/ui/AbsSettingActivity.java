package com.palmtrends.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.fentatra.R;
import com.palmtrends.setting.SetListAdapter;

/**
 * The settings screen: a title with a back control over a list of rows that a subclass fills in
 * initdata() and binds in findview().
 */
public class AbsSettingActivity extends Activity {
	public Object[][] data;
	public ListView listView;
	public SetListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initdata();
		findview();
	}

	public void initdata() {
	}

	public void findview() {
	}
}
