/*
 * Validates and sends user feedback. The text must be non-empty and at most 1000 characters, and
 * the qq field must hold an address that passes RegularUtils.getEmail. Handler h2 then toasts the
 * result. On success it also sets two ShareApplication fields and closes the screen.
 */
package com.fentatra.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentatra.R;
import com.palmtrends.app.ShareApplication;
import com.palmtrends.dao.ClientInfo;
import com.utils.RegularUtils;
import com.utils.Utils;
import com.utils.cache.PerfHelper;

public class FeedBack extends com.palmtrends.setting.FeedBack {

	@Override
	public void send() {
		if (et.getText() != null && et.getText().length() > 0) {
			// The draft is saved to "suggest" before the length and email checks, so text that is
			// too long or has an invalid email is still kept.
			PerfHelper.setInfo("suggest", et.getText().toString());
			if (et.getText().length() > 1000) {
				Toast.makeText(this, R.string.suggest_range_limit,
						2000).show();
			} else {
				String email = qq.getText().toString();
				if (email == null || "".equals(email)
						|| !RegularUtils.getEmail(email)) {
					Utils.showToast(R.string.regular_email_fail);
				} else {
					Utils.showProcessDialog(this,
							getResources().getString(R.string.send_text));
					ClientInfo.senduser_feedback(email, et.getText().toString(),
							h2);
				}
			}
		} else {
			Toast.makeText(this, R.string.data_not_null, 2000)
					.show();
		}
	}

	/**
	 * what 1 means success and what 2 means failure. Other values are ignored.
	 */
	Handler h2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Utils.showToast("反馈成功");
				ShareApplication.USER_FB = "user_fb";
				ShareApplication.USER_EMAIL = "user_email";
				FeedBack.this.finish();
				break;
			case 2:
				Utils.showToast("反馈失败");
				break;
			}
		}
	};

}
