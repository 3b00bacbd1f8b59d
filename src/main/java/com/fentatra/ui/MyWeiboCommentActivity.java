/*
 * Reuses the parent comment screen but blanks the title view's text and shows a title image as its
 * background instead.
 */
package com.fentatra.ui;

import android.widget.TextView;

import com.fentatra.R;
import com.palmtrends.weibo.WeiboCommentActivity;

public class MyWeiboCommentActivity extends WeiboCommentActivity {
	@Override
	public void findView() {
		super.findView();
		TextView wb_zhuanfa_title = (TextView) findViewById(R.id.wb_zf_title_image);
		wb_zhuanfa_title.setText(null);
		wb_zhuanfa_title.setBackgroundResource(R.drawable.wb_pinglun_title);
	}
}
