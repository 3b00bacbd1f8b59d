/*
 * Merges posted comments, newest first, ahead of the "comment" rows. The count adds any
 * "unreviewed" n for that id.
 */
package stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes of the stub server for article comments (cms.example/api_v2.php): an article's comments
 * by page, their count, and writing one. Posted comments are kept and served back, newest first.
 */
class Comments {
	static final List<Map<String, String>> posted = new CopyOnWriteArrayList<>();

	static List<Map<String, String>> of(String id) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> c : posted) {
			if (c.get("id").equals(id)) {
				l.add(0, c);
			}
		}
		for (Map<String, String> c : StubServer.rows("comment")) {
			if (c.get("id").equals(id)) {
				l.add(c);
			}
		}
		return l;
	}

	static void register() {
		StubServer.route(Cms.API + "xswz", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : StubServer.page(of(r.param("id")), r)) {
				sb.append(sb.length() > 0 ? "," : "").append(StubServer.json(c));
			}
			r.send("{\"list\":[" + sb + "]}");
		});
		StubServer.route(Cms.API + "pinglun_count", r -> {
			int n = of(r.param("id")).size();
			for (Map<String, String> u : StubServer.rows("unreviewed")) {
				if (u.get("id").equals(r.param("id"))) {
					n += Integer.parseInt(u.get("n"));
				}
			}
			r.send("{\"totals\":\"" + n + "\"}");
		});
		StubServer.route(Cms.API + "wzpl", r -> {
			String content = r.param("content") == null ? "" : r.param("content").trim();
			if (content.isEmpty() || r.param("id") == null) {
				r.send("{\"code\":\"0\",\"msg\":\"内容不能为空\"}");
				return;
			}
			Map<String, String> c = new LinkedHashMap<>();
			c.put("id", r.param("id"));
			c.put("name", r.param("name"));
			c.put("content", content);
			c.put("update", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			posted.add(c);
			r.send("{\"code\":\"1\",\"msg\":\"ok\"}");
		});
	}
}
