package com.palmtrends.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fentatra.R;
import com.palmtrends.app.ShareApplication;
import com.utils.cache.PerfHelper;

/**
 * The feedback form: the text (et), the sender's address (qq) and a send control; a subclass checks
 * and sends them in send().
 */
public abstract class FeedBack extends Activity {
	public EditText et, qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		et = (EditText) findViewById(R.id.et);
		qq = (EditText) findViewById(R.id.qq);
		// The draft that a refused or failed send kept.
		et.setText(PerfHelper.getStringData("suggest"));
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	public abstract void send();

	@Override
	public void finish() {
		// A send that succeeded, recorded in USER_FB, leaves no draft.
		if (ShareApplication.USER_FB != null) {
			PerfHelper.setInfo("suggest", "");
			ShareApplication.USER_FB = null;
		}
		super.finish();
	}
}
