package stub;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Stands in for the weibo API (api.weibo.com): statuses by uid with paging, comments, posting a
 * comment or a repost (kept, newest first). And a plain stand-in for the sign-in service
 * (push.example/wb/bind_v2.php): no sign-in, it answers the wbuser of the sname asked.
 */
class Weibo {
	static final List<Map<String, String>> statuses = new CopyOnWriteArrayList<>(), comments = new CopyOnWriteArrayList<>();

	static void register() {
		statuses.addAll(StubServer.rows("wbstatus"));
		comments.addAll(StubServer.rows("wbcomment"));
		// Each route here answers without checking any access_token. The weibo API requires an
		// OAuth access token on these calls, while this stub accepts a request that has none.
		StubServer.route("api.weibo.com/2/statuses/user_timeline.json", r -> {
			int count = r.intParam("count", 20);
			r.send("{\"statuses\":[" + statuses.stream().filter(s -> s.get("uid").equals(r.param("uid"))).skip((r.intParam("page", 1) - 1) * count)
					.limit(count).map(Weibo::status).collect(Collectors.joining(",")) + "]}");
		});
		StubServer.route("api.weibo.com/2/comments/show.json", r -> r.send("{\"comments\":[" + comments.stream()
				.filter(c -> c.get("sid").equals(r.param("id"))).map(Weibo::comment).collect(Collectors.joining(",")) + "]}"));
		StubServer.route("api.weibo.com/2/comments/create.json", r -> {
			comments.add(0, post(r, "sid", r.param("comment")));
			r.send(comment(comments.get(0)));
		});
		StubServer.route("api.weibo.com/2/statuses/repost.json", r -> {
			statuses.add(0, post(r, "rt", r.param("status")));
			r.send(status(statuses.get(0)));
		});
		StubServer.route("push.example/wb/bind_v2.php", r -> r.send(StubServer.rows("wbuser").stream().filter(u -> r.param("sname").equals(u.get("sname")))
				.map(u -> "{\"code\":1,\"userid\":" + StubServer.q(u.get("id")) + ",\"username\":" + StubServer.q(u.get("name")) + "}")
				.findFirst().orElse("{\"code\":0}")));
	}

	/** A comment or repost of status id (kept under key) by uid; a missing value fails (500). */
	static Map<String, String> post(StubServer.Request r, String key, String text) {
		Objects.requireNonNull(find(r.param("id")), "no such status");
		return new HashMap<>(Map.of("id", "" + (8000 + statuses.size() + comments.size()), key, r.param("id"), "uid", r.param("uid"),
				"text", text, "time", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date())));
	}

	static Map<String, String> find(String id) {
		return statuses.stream().filter(s -> s.get("id").equals(id)).findFirst().orElse(null);
	}

	static String name(String uid) {
		return StubServer.rows("wbuser").stream().filter(u -> u.get("id").equals(uid)).map(u -> u.get("name")).findFirst().orElse(uid);
	}

	static String comment(Map<String, String> m) {
		String uid = m.get("uid");
		return "{\"id\":" + m.get("id") + ",\"created_at\":" + StubServer.q(m.get("time")) + ",\"text\":" + StubServer.q(m.get("text"))
				+ ",\"user\":{\"id\":" + uid + ",\"screen_name\":" + StubServer.q(name(uid)) + ",\"profile_image_url\":\"http://api.weibo.com/pic/u/"
				+ uid + ".jpg\"}}";
	}

	/** Its counts are those of its comments and reposts. */
	static String status(Map<String, String> s) {
		String id = s.get("id"), c = comment(s), pic = "\"http://api.weibo.com/pic/%s/" + id + ".jpg\"";
		return c.substring(0, c.length() - 1) + ",\"source\":" + StubServer.q("<a>" + s.getOrDefault("src", "新浪微博") + "</a>")
				+ (s.containsKey("pic") ? ",\"thumbnail_pic\":" + String.format(pic, "thumbnail") + ",\"bmiddle_pic\":" + String.format(pic, "bmiddle") : "")
				+ ",\"comments_count\":" + comments.stream().filter(m -> id.equals(m.get("sid"))).count()
				+ ",\"reposts_count\":" + statuses.stream().filter(m -> id.equals(m.get("rt"))).count()
				+ (s.containsKey("rt") ? ",\"retweeted_status\":" + status(find(s.get("rt"))) : "") + "}";
	}
}
