package com.fentatra.weather;

import android.app.Activity;

public class WeatherInTitle {
	public WeatherInTitle(Activity activity) {
	}

	public void showWeather() {
	}

	public void refreshWeather() {
	}
}
