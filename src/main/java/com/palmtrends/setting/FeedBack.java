package com.palmtrends.setting;

import android.app.Activity;
import android.widget.EditText;

public abstract class FeedBack extends Activity {
	public EditText et, qq;

	public abstract void send();
}
