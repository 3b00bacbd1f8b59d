/*
 * Sends the text typed in wb_send_text to a weibo endpoint for the status in the sid extra, under
 * the field name in key, with the user id of the account stored for the sname extra. api, key and
 * title are instance fields set at construction, so a subclass constructor can point this screen
 * at another endpoint before onCreate reads them. On success the screen closes; on failure it
 * stays open with the typed text kept.
 */
package com.palmtrends.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fentatra.R;
import com.utils.Utils;
import com.utils.cache.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a comment on status sid with the bound account of sname; without one it opens binding.
 */
public class WeiboCommentActivity extends Activity {
	/** Where the text goes, under which name; the forward screen sets its own. */
	String api = "https://api.weibo.com/2/comments/create.json", key = "comment", title = "评论";
	public String sid, sname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wb_send);
		sid = getIntent().getStringExtra("sid");
		sname = getIntent().getStringExtra("sname");
		findView();
	}

	public void findView() {
		((TextView) findViewById(R.id.wb_zf_title_image)).setText(title);
		findViewById(R.id.wb_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	void send() {
		WeiboUserInfor u = DBHelper.getDBHelper().select_one(sname);
		// A null userid means no account is bound for sname, so nothing is posted and the account
		// screen opens instead.
		if (u.userid == null) {
			Utils.showToast(R.string.account_no_binding);
			startActivity(new Intent(this, WeiboGuanliActivity.class));
			return;
		}
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("id", sid));
		p.add(new BasicNameValuePair(key, ((EditText) findViewById(R.id.wb_send_text)).getText().toString()));
		p.add(new BasicNameValuePair("uid", u.userid));
		WeiboApi.call(api, p, new Handler() {
			public void handleMessage(Message m) {
				Utils.showToast(m.what == 1 ? R.string.send_success : R.string.send_failure);
				if (m.what == 1) {
					finish();
				}
			}
		});
	}
}
