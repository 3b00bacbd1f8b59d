package com.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	/** The app's folder on external storage, ending with a slash. */
	public static String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fentatra/";

	/**
	 * A file name for a URL: its path with every character that a name can't hold made "_".
	 */
	public static String converPathToName(String url) {
		return url.replaceFirst("^[a-z]+://", "").replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static boolean isFileExist(String relative) {
		return new File(sdPath + relative).exists();
	}
}
