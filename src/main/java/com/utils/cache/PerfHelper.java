/*
 * Wraps the private preferences file "fentatra" in static getters and setters over one static
 * SharedPreferences. getPerferences loads it from the application context, and every other method
 * needs that call first.
 */
package com.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences.
 */
public class PerfHelper {
	public static final String phone_w = "phone_w";
	public static final String phone_h = "phone_h";
	static SharedPreferences sp;

	public static SharedPreferences getPerferences(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("fentatra", Context.MODE_PRIVATE);
		return sp;
	}

	public static void setInfo(String key, String value) {
		// commit writes synchronously, and each setInfo is a separate edit.
		sp.edit().putString(key, value).commit();
	}

	public static void setInfo(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static void setInfo(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/** "" when unset. */
	public static String getStringData(String key) {
		return sp.getString(key, "");
	}

	public static int getIntData(String key) {
		// Unset keys read as 0, the same as a stored 0; the boolean getter likewise reads unset as
		// false.
		return sp.getInt(key, 0);
	}

	public static boolean getBooleanData(String key) {
		return sp.getBoolean(key, false);
	}
}
