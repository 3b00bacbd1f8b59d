package com.fentatra.weather;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.fentatra.R;
import com.fentatra.dao.DataSource;
import com.fentatra.dao.JsonDao;
import com.fentatra.entity.Weather;
import com.fentatra.utli.MyDBHelper;
import com.palmtrends.app.ShareApplication;
import com.utils.Urls;
import com.utils.cache.PerfHelper;

import java.util.List;

/**
 * Today's weather in the main screen's title: of the chosen city, else of the province where the
 * device is, else of the default city. It is also the handler that JsonDao.getLocation reports to.
 */
public class WeatherInTitle extends Handler {
	/** Preference of the city the user chose. */
	public static final String P_CITY = "weather_city";
	static final String URL = Urls.api + "weather";
	Activity activity;
	String city;

	public WeatherInTitle(Activity activity) {
		this.activity = activity;
	}

	public void showWeather() {
		String c = PerfHelper.getStringData(P_CITY);
		final String lat = PerfHelper.getStringData("latitude");
		if (!"".equals(c) || "".equals(lat)) {
			load("".equals(c) ? activity.getString(R.string.weather_default_city) : c);
			return;
		}
		ShareApplication.download = this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JsonDao.getLocation(Urls.api + "location&lat=" + lat + "&lng=" + PerfHelper.getStringData("longitude"));
				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/** Fetches the weather of c on a thread; what=1 brings it back. */
	void load(final String c) {
		city = c;
		refreshWeather();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					obtainMessage(1, DataSource.listWeather_fromNet(URL, c, 1, 3)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			load((String) msg.obj);
		} else if (msg.what == 0) {
			load(activity.getString(R.string.weather_default_city));
		} else if (msg.what == 1) {
			show(((List<Weather>) msg.obj).get(0));
		}
	}

	/** Shows the cached weather of the current city, or the placeholder. */
	public void refreshWeather() {
		Weather w = new Weather(0);
		try {
			if (city != null) {
				List<Weather> l = MyDBHelper.getWeather(city);
				if (!l.isEmpty()) {
					w = l.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		show(w);
	}

	void show(Weather w) {
		((TextView) activity.findViewById(R.id.weather_text)).setText(w.city + " " + w.weather);
		((TextView) activity.findViewById(R.id.weather_temp)).setText(w.minTemp + "~" + w.maxTemp + "℃");
		((TextView) activity.findViewById(R.id.weather_date)).setText(w.date == null ? "" : w.date);
	}
}
