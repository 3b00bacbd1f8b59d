package com.fentatra.utli;

import com.utils.cache.PerfHelper;

/**
 * The app's own preference flags, kept beside the framework's.
 */
public class MyPerfHelper {
	/** True once the welcome has been shown. */
	public static final String P_SECOND = "p_second";

	public static boolean getBooleanData(String key) {
		return PerfHelper.getBooleanData(key);
	}

	public static void setInfo(String key, boolean value) {
		PerfHelper.setInfo(key, value);
	}
}
