package stub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the CMS's feedback action (cms.example/api_v2.php?action=feedback): keeps each
 * feedback that has content, and answers code 1, or code 0 for empty content.
 */
public class Settings {
	/** Each feedback kept, as {uid, email, content}. */
	public static final List<String[]> feedbacks = new CopyOnWriteArrayList<>();

	static void register() {
		StubServer.route(Cms.API + "feedback", r -> {
			String content = r.param("content");
			if (content == null || content.trim().isEmpty()) {
				r.send("{\"code\":0,\"msg\":\"empty content\"}");
				return;
			}
			feedbacks.add(new String[] { r.param("uid"), r.param("email"), content });
			r.send("{\"code\":1}");
		});
	}
}
