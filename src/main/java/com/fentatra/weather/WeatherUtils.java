package com.fentatra.weather;

public class WeatherUtils {
	public static String formatDate(String date) {
		return date;
	}
}
