/*
 * Tests of the weather and location features. The main screen title shows the forecast of the
 * GPS-located city. DataSource.listWeather_fromNet fetches a forecast and caches it through
 * MyDBHelper, and a refused or unparsable answer must leave the earlier cache in place.
 * JsonDao.getLocation reports its result as a message to the ShareApplication.download handler.
 */
package com.fentatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.fentatra.dao.DataSource;
import com.fentatra.dao.JsonDao;
import com.fentatra.entity.Weather;
import com.fentatra.ui.MainActivity;
import com.fentatra.utli.MyDBHelper;
import com.palmtrends.app.ShareApplication;
import com.utils.GpsUtils;
import com.utils.Urls;
import com.utils.cache.PerfHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest extends AppTestBase {
	/**
	 * Uses the same base as the location URLs in locationAnswers.
	 */
	static final String URL = Urls.api + "weather";

	@Test
	public void titleShowsWeatherOfLocatedCity() throws Exception {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(23.13);
		l.setLongitude(113.26);
		// The last known GPS fix is set on the shadowed LocationManager, and GpsUtils.getLocation
		// is called before MainActivity starts, so the title can use that fix.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		GpsUtils.getLocation();
		PerfHelper.setInfo("set_user", "u1");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView text = a.findViewById(R.id.weather_text);
		waitFor(() -> text.getText().toString().equals("广东 小雨"));
		assertEquals("15~21℃", ((TextView) a.findViewById(R.id.weather_temp)).getText().toString());
		String date = ((TextView) a.findViewById(R.id.weather_date)).getText().toString();
		// The date text starts with today's month and day in "M月d日" form, for example "3月5日",
		// followed by a space and more text.
		assertEquals(new SimpleDateFormat("M月d日").format(new Date()), date.split(" ")[0]);
		// Three days of forecast are cached for the located city.
		assertEquals(3, MyDBHelper.getWeather("广东").size());
	}

	@Test
	public void refusedAnswerKeepsCache() throws Exception {
		PerfHelper.setInfo("set_user", "u1");
		// The first call, made with a user set, fills the cache for 北京. The second call, made with
		// an empty user, must throw "no user" without touching those three rows.
		DataSource.listWeather_fromNet(URL, "北京", 1, 3);
		PerfHelper.setInfo("set_user", "");
		try {
			DataSource.listWeather_fromNet(URL, "北京", 1, 3);
			fail();
		} catch (Exception e) {
			assertEquals("no user", e.getMessage());
		}
		assertEquals("晴", MyDBHelper.getWeather("北京").get(0).weather);
		assertEquals(3, MyDBHelper.getWeather("北京").size());
	}

	@Test(expected = JSONException.class)
	public void brokenForecastKeepsCache() throws Exception {
		// A Weather built with 0 is cached with weather "-". The later fetch for 三沙 throws
		// JSONException, and the finally block checks that the old row survived before JUnit
		// matches the expected exception.
		Weather old = new Weather(0);
		old.city = "三沙";
		MyDBHelper.insertWeather(Arrays.asList(old));
		PerfHelper.setInfo("set_user", "u1");
		try {
			DataSource.listWeather_fromNet(URL, "三沙", 1, 3);
		} finally {
			assertEquals("-", MyDBHelper.getWeather("三沙").get(0).weather);
		}
	}

	@Test
	public void locationAnswers() throws Exception {
		List<Object> got = new ArrayList<>();
		// Swaps in a handler on the main looper that records "what:obj" for each message. The
		// three lookups are expected back in call order: only the first resolves (what 2, 北京), and
		// the other two give what 0 with no object.
		ShareApplication.download = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what + ":" + msg.obj);
			}
		};
		JsonDao.getLocation(Urls.api + "location&lat=39.9&lng=116.4");
		JsonDao.getLocation(Urls.api + "location&lat=0&lng=0");
		JsonDao.getLocation(Urls.api + "location&lat=20.1&lng=130");
		waitFor(() -> got.size() == 3);
		assertEquals(Arrays.asList("2:北京", "0:null", "0:null"), got);
	}
}
