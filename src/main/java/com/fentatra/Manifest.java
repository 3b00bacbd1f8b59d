/*
 * Exposes a single custom permission name as a string constant for the app.
 */
package com.fentatra;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
