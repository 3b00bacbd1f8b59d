/*
 * Builds the settings screen from a fixed row table handed to SetListAdapter, and closes when the
 * title's left button is tapped.
 */
package com.fentatra.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.fentatra.R;
import com.palmtrends.setting.SetListAdapter;
import com.palmtrends.setting.TextSize;
import com.palmtrends.setting.Version;
import com.palmtrends.ui.AbsSettingActivity;
import com.palmtrends.weibo.WeiboGuanliActivity;

public class SettingActivity extends AbsSettingActivity {

	/**
	 * Each row holds an icon, a label, 0, a "1" string, a class and a background drawable. The
	 * backgrounds set the first row, the middle rows and the last row apart. The last row carries
	 * "0" in both the string and class positions.
	 */
	Object[][] settingRows = {
			{ R.drawable.setting_textsize_logo, "文章字号", 0, "1",
					TextSize.class, R.drawable.setting_listbg_top },
			{ R.drawable.setting_shouchang_logo, "我的收藏", 0, "1",
					FavoritesActivity.class, R.drawable.setting_listbg_center },
			
			{ R.drawable.setting_accountmanagement_logo, "分享设置", 0, "1",
				
						WeiboGuanliActivity.class,
						R.drawable.setting_listbg_center },
			{ R.drawable.setting_feedback_logo, "用户反馈", 0, "1", FeedBack.class,
					R.drawable.setting_listbg_center },
			{ R.drawable.setting_version_logo, "关于我们", 0, "1", Version.class,
					R.drawable.setting_listbg_center },
			{ R.drawable.setting_ref_logo, "更新介绍", 0, "1",
					InfoActivity.class, R.drawable.setting_listbg_center },
			{ R.drawable.setting_clear_logo, "清除缓存", 0, "0", "0",
					R.drawable.setting_listbg_below }

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.common_title_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void initdata() {
		super.initdata();
		// findview builds the adapter from data, so this assignment has to happen before findview
		// runs.
		data = settingRows;
	}

	@Override
	public void findview() {
		listView = (ListView) findViewById(R.id.set_main_ListView);
		adapter = new SetListAdapter(this, data, listView);
		listView.setAdapter(adapter);
	}

}
