/*
 * Registers three routes that read the "action" and "action_head" rows and check sign-ups in
 * order: the activity first, then the name and an 11-digit cellphone.
 */
package stub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the activity centre: cms.example's activity_list and activity_detail page, and the
 * sign-up server (signup.example/api/signup.php), which keeps each sign-up.
 */
public class Actions {
	/** One sign-up: its activity, its form fields and the size of its photo (-1 without one). */
	public static class Signup {
		public final String acid;
		public final Map<String, String> fields;
		public final int photo;

		Signup(String acid, Map<String, String> fields, byte[] photo) {
			this.acid = acid;
			this.fields = fields;
			this.photo = photo == null ? -1 : photo.length;
		}
	}

	/** The sign-ups kept, oldest first. */
	public static final List<Signup> signups = new CopyOnWriteArrayList<>();

	static Map<String, String> find(String id) {
		for (Map<String, String> row : StubServer.rows("action")) {
			if (row.get("id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	static void register() {
		StubServer.route(Cms.API + "activity_list", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> row : StubServer.page(StubServer.rows("action"), r)) {
				sb.append(sb.length() > 0 ? "," : "").append("{\"id\":").append(StubServer.q(row.get("id")))
						.append(",\"title\":").append(StubServer.q(row.get("title"))).append(",\"des\":")
						.append(StubServer.q(row.get("des"))).append(",\"u_date\":").append(StubServer.q(row.get("u_date")))
						.append(",\"piclist\":[");
				String[] pics = row.get("pics").split(",");
				for (int i = 0; i < pics.length; i++) {
					sb.append(i > 0 ? "," : "").append(StubServer.q(pics[i]));
				}
				sb.append("]}");
			}
			List<Map<String, String>> head = StubServer.rows("action_head");
			r.send("{\"code\":1,\"head\":" + (head.isEmpty() ? "null" : StubServer.json(head.get(0))) + ",\"list\":[" + sb + "]}");
		});
		StubServer.route(Cms.API + "activity_detail", r -> {
			Map<String, String> row = find(r.param("id"));
			if (row == null) {
				r.send(404, "<html><body>no activity</body></html>");
				return;
			}
			String size = "s".equals(r.param("fontsize")) ? "14" : "b".equals(r.param("fontsize")) ? "20" : "16";
			r.send("<html><head><title>" + row.get("title") + "</title></head><body style=\"font-size:" + size + "px\"><h1>"
					+ row.get("title") + "</h1><p>" + row.get("text") + "</p></body></html>");
		});
		StubServer.route("signup.example/api/signup.php", r -> {
			String name = r.param("name"), phone = r.param("cellphone");
			if (find(r.param("acid")) == null) {
				r.send("{\"code\":\"2\",\"msg\":\"no such activity\"}");
			} else if (name == null || name.trim().isEmpty() || phone == null || !phone.matches("\\d{11}")) {
				r.send("{\"code\":\"0\",\"msg\":\"name and an 11-digit cellphone are needed\"}");
			} else {
				java.util.Map<String, String> fields = new java.util.LinkedHashMap<>(r.params);
				fields.remove("acid");
				signups.add(new Signup(r.param("acid"), fields, r.files.get("filedata")));
				r.send("{\"code\":\"1\",\"msg\":\"ok\"}");
			}
		});
	}
}
