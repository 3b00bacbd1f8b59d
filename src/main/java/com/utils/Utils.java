/*
 * Shows toasts on the application context and keeps at most one busy dialog in a static field;
 * showProcessDialog dismisses the previous dialog before showing a new one.
 */
package com.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.palmtrends.app.ShareApplication;

public class Utils {
	static ProgressDialog dialog;

	public static void showToast(int res) {
		Toast.makeText(ShareApplication.share, res, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String text) {
		Toast.makeText(ShareApplication.share, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a busy dialog until dismissProcessDialog is called.
	 */
	public static void showProcessDialog(Context context, String text) {
		// Dismissing first means two shows in a row leave no orphaned dialog on screen.
		dismissProcessDialog();
		dialog = ProgressDialog.show(context, null, text);
	}

	public static void dismissProcessDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}
}
