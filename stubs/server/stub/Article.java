package stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes of the stub server for the article screen (cms.example/api_v2.php): the page of a list
 * row at a font size, and the reading times that the app reports, which are kept.
 */
public class Article {
	/** The reading times posted, in order. */
	public static final List<Map<String, String>> times = new CopyOnWriteArrayList<>();

	static void register() {
		StubServer.route(Cms.API + "article", r -> {
			String id = r.param("id"), size = r.param("fontsize");
			for (String kind : new String[] { "item", "head" }) {
				for (Map<String, String> row : StubServer.rows(kind)) {
					if (row.get("id").equals(id)) {
						r.send("<html><body style=\"font-size:" + ("b".equals(size) ? 20 : "s".equals(size) ? 13 : 16)
								+ "px\"><h1>" + row.get("title") + "</h1><p>" + row.getOrDefault("des", "")
								+ "</p><a href=\"/img/a" + id + ".jpg\">图</a></body></html>");
						return;
					}
				}
			}
			r.send(404, "<html><body>no article " + id + "</body></html>");
		});
		StubServer.route(Cms.API + "apptime", r -> {
			times.add(new LinkedHashMap<>(r.params));
			r.send("{\"code\":1}");
		});
	}
}
