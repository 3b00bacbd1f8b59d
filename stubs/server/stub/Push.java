/*
 * Push messages are filtered by an id greater than "last", which defaults to 0.
 */
package stub;

import java.util.Map;

/**
 * Stands in for the push server (push.example/push.php: the messages newer than "last") and the
 * CMS's home items (action=home).
 */
class Push {
	static void register() {
		StubServer.route("push.example/push.php", r -> {
			if (r.param("uid") == null || r.param("uid").isEmpty() || r.param("pid") == null) {
				r.send("{\"code\":0,\"msg\":\"no user\"}");
				return;
			}
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> m : StubServer.rows("push")) {
				if (Integer.parseInt(m.get("id")) > r.intParam("last", 0)) {
					sb.append(sb.length() > 0 ? "," : "").append(StubServer.json(m));
				}
			}
			r.send("{\"code\":1,\"list\":[" + sb + "]}");
		});
		StubServer.route(Cms.API + "home", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> m : StubServer.rows("home")) {
				sb.append(sb.length() > 0 ? "," : "").append(StubServer.json(m));
			}
			r.send("{\"code\":1,\"list\":[" + sb + "]}");
		});
	}
}
