/*
 * Hands out user ids from u1001 upward and serves the "part", "item" and "head" rows. A list whose
 * sa matches neither items nor a head gets a 404.
 */
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes of the stub server for the CMS (cms.example/api_v2.php): registration, the parts and
 * the news lists.
 */
class Cms {
	static final String API = "cms.example/api_v2.php?";
	static final AtomicInteger users = new AtomicInteger(1000);
	/** Product id of each user id given out. */
	static final Map<String, String> registered = new java.util.concurrent.ConcurrentHashMap<>();

	static void register() {
		StubServer.route(API + "set_user", r -> {
			if (r.param("pid") == null || r.param("pid").isEmpty()) {
				r.send("{\"code\":0,\"msg\":\"no pid\"}");
				return;
			}
			String uid = "u" + users.incrementAndGet();
			registered.put(uid, r.param("pid"));
			r.send("{\"code\":1,\"uid\":" + StubServer.q(uid) + "}");
		});
		StubServer.route(API + "parts", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> p : StubServer.rows("part")) {
				sb.append(sb.length() > 0 ? "," : "").append(StubServer.json(p));
			}
			r.send("{\"code\":1,\"list\":[" + sb + "]}");
		});
		StubServer.route(API + "list", r -> {
			String sa = r.param("sa");
			List<Map<String, String>> items = new ArrayList<>();
			for (Map<String, String> row : StubServer.rows("item")) {
				if (row.get("sa").equals(sa)) {
					items.add(row);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> row : StubServer.page(items, r)) {
				sb.append(sb.length() > 0 ? "," : "").append(StubServer.json(row));
			}
			String head = "null";
			for (Map<String, String> row : StubServer.rows("head")) {
				if (row.get("sa").equals(sa)) {
					head = StubServer.json(row);
				}
			}
			if (items.isEmpty() && head.equals("null")) {
				r.send(404, "{\"code\":0,\"msg\":\"no part " + sa + "\"}");
				return;
			}
			r.send("{\"code\":1,\"head\":" + head + ",\"list\":[" + sb + "]}");
		});
	}
}
