/*
 * Manages the two account services by index. snames, labels, names and btns are parallel arrays,
 * so entry i of each belongs to the same service, and both loops run to 2. show reads the stored
 * account of each service and writes its name or the not-bound text, along with the matching bind
 * or unbind button label. click removes a bound account at once; otherwise it asks the sign-in
 * service for an account, stores the returned userid and username, and redraws.
 */
package com.palmtrends.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fentatra.R;
import com.utils.FinalVariable;
import com.utils.Utils;
import com.utils.cache.DBHelper;

import org.json.JSONObject;

/**
 * The sina and qq accounts, bound (with the user's name) or not; a row's button binds through
 * the sign-in service (kept in table account) or unbinds.
 */
public class WeiboGuanliActivity extends Activity {
	static final String bind = "http://push.example/wb/bind_v2.php?pid=" + FinalVariable.pid + "&cid=3&sname=";
	static final String[] snames = { "sina", "qq" }, labels = { "新浪微博 ", "腾讯微博 " };
	static final int[] names = { R.id.wb_sina_name, R.id.wb_qq_name }, btns = { R.id.wb_sina_btn, R.id.wb_qq_btn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("分享设置");
		setContentView(R.layout.wb_guanli);
		for (int i = 0; i < 2; i++) {
			final String s = snames[i];
			findViewById(btns[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					click(s);
				}
			});
		}
		show();
	}

	void show() {
		for (int i = 0; i < 2; i++) {
			String name = DBHelper.getDBHelper().select_one(snames[i]).username;
			((TextView) findViewById(names[i])).setText(labels[i] + (name == null ? getString(R.string.account_no_binding) : name));
			((TextView) findViewById(btns[i])).setText(name == null ? "绑定" : "解除绑定");
		}
	}

	void click(final String s) {
		final DBHelper db = DBHelper.getDBHelper();
		// A stored userid means the button currently reads unbind, so the account row is deleted
		// and the screen redrawn with no network call.
		if (db.select_one(s).userid != null) {
			db.delete_fav("account", "sname=?", new String[] { s });
			show();
			return;
		}
		WeiboApi.call(bind + s, null, new Handler() {
			public void handleMessage(Message m) {
				try {
					JSONObject o = new JSONObject((String) m.obj);
					WeiboUserInfor u = new WeiboUserInfor();
					u.sname = s;
					u.userid = o.getString("userid");
					u.username = o.getString("username");
					db.insertObject(u, "account");
					show();
				} catch (Exception e) {
					Utils.showToast(R.string.network_error);
				}
			}
		});
	}
}
