/*
 * Shows one weibo post through the parent screen and reformats its creation time. The comment and
 * forward buttons open this app's own subclasses of those screens. Without a network, every button
 * except back only shows an error toast.
 */
package com.fentatra.ui;

import android.content.Intent;
import android.view.View;

import com.fentatra.R;
import com.palmtrends.weibo.WeiboInfoActivity;
import com.utils.FinalVariable;
import com.utils.Utils;

import java.text.SimpleDateFormat;

public class MyWeiboInfoActivity extends WeiboInfoActivity {
	static String bind = "http://push.example/wb/bind_v2.php?pid="
			+ FinalVariable.pid + "&cid=3";

	@Override
	public void init() {
		super.init();
		// The pattern puts two spaces between date and time and ends with a space; it replaces the
		// parent's df before time is formatted.
		df = new SimpleDateFormat("yyyy-MM-dd  HH:mm ");
		time = df.format(weiboinfo.getCreated_at());
		wb_time.setText(time);
	}

	@Override
	public void btn_click(View v) {
		// This check runs before every button but wb_back.
		if (!Utils.isNetworkAvailable(this) && v.getId() != R.id.wb_back) {
			Utils.showToast(R.string.network_error);
			return;
		}
		if (v.getId() == R.id.wb_back) {
			finish();
		} else if (v.getId() == R.id.wb_pinglun) {
			// Both screens receive the post id as sid and the name as sname.
			Intent intent = new Intent(this, MyWeiboCommentActivity.class);
			intent.putExtra("sid", weiboinfo.getId());
			intent.putExtra("sname", sname);
			startActivity(intent);
		} else if (v.getId() == R.id.wb_zhuanfa) {
			Intent intent = new Intent(this,
							MyWeiboForwardActivity.class);
			intent.putExtra("sid", weiboinfo.getId());
			intent.putExtra("sname", sname);
					startActivity(intent);
		}
	}
}
