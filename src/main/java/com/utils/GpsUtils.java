/*
 * Finds, among the enabled location providers, the last known fix with the newest time and stores
 * its latitude and longitude as strings through PerfHelper, so PerfHelper.getPerferences must have
 * run first.
 */
package com.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.palmtrends.app.ShareApplication;
import com.utils.cache.PerfHelper;

/**
 * Keeps the device's last known position in the preferences "latitude" and "longitude".
 */
public class GpsUtils {
	public static void getLocation() {
		LocationManager lm = (LocationManager) ShareApplication.share.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			// Without location permission the scan stops here, and a fix found before the
			// exception is still stored below.
			e.printStackTrace();
		}
		// When no provider holds a fix, the stored values stay as they were.
		if (best != null) {
			PerfHelper.setInfo("latitude", String.valueOf(best.getLatitude()));
			PerfHelper.setInfo("longitude", String.valueOf(best.getLongitude()));
		}
	}
}
