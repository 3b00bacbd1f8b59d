package com.fentatra.utli;

import android.database.sqlite.SQLiteDatabase;

import com.fentatra.entity.Weather;
import com.utils.cache.DBHelper;

import java.util.List;

/**
 * The weather cache: table weather holds today and the forecast of each city fetched.
 */
public class MyDBHelper {
	/** The database, with the weather table made on first use. */
	static SQLiteDatabase db() {
		SQLiteDatabase db = DBHelper.getDBHelper().db;
		DBHelper.createTable(db, "weather", Weather.class);
		return db;
	}

	public static void deleteWeather(String city) {
		db().delete("weather", "city=?", new String[] { city });
	}

	public static void insertWeather(List<Weather> l) throws Exception {
		db();
		DBHelper.getDBHelper().insert(l, "weather", Weather.class);
	}

	/** The cached rows of a city, today first. */
	public static List<Weather> getWeather(String city) throws Exception {
		db();
		return DBHelper.getDBHelper().select("weather", Weather.class, "city=?", new String[] { city });
	}
}
