package com.fentatra;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
