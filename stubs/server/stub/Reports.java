package stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the report server (reports.example/api/upimg.php): keeps each report posted with
 * its fields and the size of its picture, and answers its code.
 */
public class Reports {
	/** The reports kept, oldest first: dec, user, sjhm, title, and filedata as its size in bytes. */
	public static final List<Map<String, String>> kept = new CopyOnWriteArrayList<>();

	static void register() {
		StubServer.route("reports.example/api/upimg.php", r -> {
			byte[] pic = r.files.get("filedata");
			String bad = pic == null || pic.length == 0 ? "filedata" : null;
			for (String f : new String[] { "dec", "user", "title" }) {
				if (r.param(f) == null || r.param(f).isEmpty()) {
					bad = f;
				}
			}
			if (r.param("sjhm") == null || !r.param("sjhm").matches("\\d{11}")) {
				bad = "sjhm";
			}
			if (bad != null) {
				r.send("{\"code\":\"" + (bad.equals("filedata") ? 2 : 0) + "\",\"msg\":" + StubServer.q("bad " + bad) + "}");
				return;
			}
			Map<String, String> m = new LinkedHashMap<>();
			for (String f : new String[] { "dec", "user", "sjhm", "title" }) {
				m.put(f, r.param(f));
			}
			m.put("filedata", String.valueOf(pic.length));
			kept.add(m);
			r.send("{\"code\":\"1\",\"msg\":" + StubServer.q("report " + kept.size() + " kept") + "}");
		});
	}
}
