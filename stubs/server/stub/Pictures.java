package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes of the stub server for the picture lists (cms.example/api_v2.php?action=piclist): the
 * pictures of a type, paged by offset and count.
 */
class Pictures {
	static void register() {
		StubServer.route(Cms.API + "piclist", r -> {
			List<Map<String, String>> pics = new ArrayList<>();
			for (Map<String, String> row : StubServer.rows("pic")) {
				if (row.get("type").equals(r.param("type"))) {
					pics.add(row);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> row : StubServer.page(pics, r)) {
				sb.append(sb.length() > 0 ? "," : "").append(StubServer.json(row));
			}
			r.send("{\"code\":1,\"list\":[" + sb + "]}");
		});
	}
}
