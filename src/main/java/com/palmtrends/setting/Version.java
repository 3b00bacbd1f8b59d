/*
 * Shows the app's label and its version name, both read from the package manager for this app's
 * own package; if the lookup fails, the stack trace is printed and the two texts stay as the
 * layout gives them.
 */
package com.palmtrends.setting;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fentatra.R;

/**
 * About: the app's name and version as its package gives them.
 */
public class Version extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version);
		PackageManager pm = getPackageManager();
		try {
			// Flag 0 asks for no extra package details; only the label and versionName are read.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.version_app)).setText(pi.applicationInfo.loadLabel(pm));
			((TextView) findViewById(R.id.version_text)).setText(getString(R.string.version_text, pi.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
