package stub;

import java.time.LocalDate;
import java.util.Map;

/**
 * Stands in for the CMS's weather by city (action=weather: today and the next days) and its
 * location by position (action=location: what lies within a degree of lat/lng).
 */
class Weather {
	static void register() {
		StubServer.route(Cms.API + "weather", r -> {
			if (r.param("uid") == null || r.param("uid").isEmpty() || r.param("pid") == null) {
				r.send("{\"code\":0,\"msg\":\"no user\"}");
				return;
			}
			String today = null;
			StringBuilder future = new StringBuilder();
			for (Map<String, String> w : StubServer.rows("weather")) {
				int day = Integer.parseInt(w.get("day"));
				if (!w.get("city").equals(r.param("city")) || day > r.intParam("days", 0)) {
					continue;
				}
				StringBuilder o = new StringBuilder("{\"weather_date\":" + StubServer.q(LocalDate.now().plusDays(day)));
				String[] keys = { "weather", "weather", "code", "weather_code", "cur", "cur_temp", "min", "min_temp",
						"max", "max_temp", "humidity", "humidity", "wind", "wind_direction", "level", "wind_level" };
				for (int i = 0; i < keys.length; i += 2) {
					if (w.containsKey(keys[i])) {
						o.append(',').append(StubServer.q(keys[i + 1])).append(':').append(StubServer.q(w.get(keys[i])));
					}
				}
				o.append('}');
				if (day == 0) {
					today = o.toString();
				} else {
					future.append(future.length() > 0 ? "," : "").append(o);
				}
			}
			r.send(today == null ? "{\"code\":0,\"msg\":\"no such city\"}"
					: "{\"code\":1,\"today\":" + today + ",\"future\":[" + future + "]}");
		});
		StubServer.route(Cms.API + "location", r -> {
			for (Map<String, String> p : StubServer.rows("loc")) {
				try {
					if (Math.abs(Double.parseDouble(p.get("lat")) - Double.parseDouble(r.param("lat"))) < 1
							&& Math.abs(Double.parseDouble(p.get("lng")) - Double.parseDouble(r.param("lng"))) < 1) {
						StringBuilder sb = new StringBuilder();
						for (Map.Entry<String, String> e : p.entrySet()) {
							if (!e.getKey().equals("lat") && !e.getKey().equals("lng")) {
								sb.append(sb.length() > 0 ? "," : "").append(StubServer.q(e.getKey())).append(":{\"name\":")
										.append(StubServer.q(e.getValue())).append('}');
							}
						}
						r.send("{\"code\":\"1\",\"list\":[{" + sb + "}]}");
						return;
					}
				} catch (RuntimeException e) {
					break;
				}
			}
			r.send("{\"code\":\"0\",\"msg\":\"unknown position\"}");
		});
	}
}
