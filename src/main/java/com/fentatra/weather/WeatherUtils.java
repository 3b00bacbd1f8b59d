package com.fentatra.weather;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date text for the weather title.
 */
public class WeatherUtils {
	/** "2026-12-16" as "12月16日 星期三". */
	public static String formatDate(String date) throws Exception {
		return new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
	}
}
