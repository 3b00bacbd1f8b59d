package com.fentatra.utli;

import com.fentatra.entity.Weather;

import java.util.List;

public class MyDBHelper {
	public static void deleteWeather(String city) {
	}

	public static void insertWeather(List<Weather> l) {
	}
}
