package com.utils;

/**
 * Stand-in for the native library that gives the request key: that library is not here, so no
 * key is given and the key parameter goes empty.
 */
public class JniUtils {
	public static String getkey() {
		return "";
	}
}
