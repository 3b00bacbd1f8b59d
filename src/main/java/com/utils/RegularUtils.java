/*
 * Tests a string for email form: the domain needs a dot, so x@y fails, and null gives false.
 */
package com.utils;

import java.util.regex.Pattern;

public class RegularUtils {
	static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean getEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
