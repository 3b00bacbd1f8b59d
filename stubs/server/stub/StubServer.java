/*
 * Request builds each request from its host, query, form or multipart body, and dispatch picks a
 * route by host and path, first with "?" plus the action parameter, then without it. A .jpg or
 * .png path with no route gets an 8x8 one-colour PNG whose colour comes from the path's hash, and
 * any other unknown path gets a 404. rows rereads stubs/data on every call, sorted by file name,
 * so edited data takes effect without a restart. page clamps offset and count to the list's size.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (cms.example, signup.example, reports.example, push.example and
 * api.weibo.com), on 127.0.0.1 port 80 and, with a self-signed certificate made at start, 443.
 * stubs/hosts points those names here. Each area of the app has its own class that registers its
 * routes; answers are computed from the request, the rows of stubs/data/*.txt and what was posted.
 */
public class StubServer {
	/** Answers one request. */
	public interface Route {
		void handle(Request r) throws Exception;
	}

	static final Map<String, Route> routes = new ConcurrentHashMap<>();
	static boolean started;
	/** While true every request fails with 503, as when the servers can't be reached. */
	public static volatile boolean down;

	/** A route for host + path, e.g. "cms.example/api_v2.php"; for api_v2.php, + "?" + action. */
	public static void route(String key, Route r) {
		routes.put(key, r);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on 127.0.0.1:80 and :443");
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		Cms.register();
		Article.register();
		Comments.register();
		Pictures.register();
		Weibo.register();
		Weather.register();
		Actions.register();
		Reports.register();
		Settings.register();
		Push.register();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			http.createContext("/", StubServer::dispatch);
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
			https.createContext("/", StubServer::dispatch);
			https.start();
		} catch (BindException e) {
			// Another class loader of this JVM has the ports already.
		}
	}

	static SSLContext selfSigned() throws Exception {
		File ks = File.createTempFile("stub", ".p12");
		ks.delete();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keystore", ks.getPath(),
				"-storetype", "PKCS12", "-storepass", "stubpass", "-dname", "CN=api.weibo.com", "-validity", "30")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			store.load(in, "stubpass".toCharArray());
		}
		ks.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "stubpass".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	static void dispatch(HttpExchange ex) {
		try {
			Request r = new Request(ex);
			if (down) {
				r.send(503, "down");
				return;
			}
			String key = r.host + ex.getRequestURI().getPath();
			Route route = r.param("action") != null ? routes.get(key + "?" + r.param("action")) : null;
			if (route == null) {
				route = routes.get(key);
			}
			String path = ex.getRequestURI().getPath();
			if (route == null && (path.endsWith(".jpg") || path.endsWith(".png"))) {
				r.send(200, png(0xFF000000 | path.hashCode() & 0x7F7F7F), "image/png");
			} else if (route == null) {
				r.send(404, "{\"code\":0,\"msg\":\"no route " + key + "\"}");
			} else {
				route.handle(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The rows of one kind from stubs/data/*.txt: "kind<TAB>key=value<TAB>...", # starts a comment. */
	public static List<Map<String, String>> rows(String kind) {
		List<Map<String, String>> l = new ArrayList<>();
		File[] files = new File(System.getProperty("stub.data", "stubs/data")).listFiles();
		if (files == null) {
			return l;
		}
		java.util.Arrays.sort(files);
		for (File f : files) {
			try {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					String[] cells = line.split("\t");
					if (line.startsWith("#") || !cells[0].equals(kind)) {
						continue;
					}
					Map<String, String> m = new LinkedHashMap<>();
					for (int i = 1; i < cells.length; i++) {
						int eq = cells[i].indexOf('=');
						m.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
					}
					l.add(m);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return l;
	}

	/** The slice of l that offset and count ask for. */
	public static <T> List<T> page(List<T> l, Request r) {
		int offset = r.intParam("offset", 0), count = r.intParam("count", l.size());
		return l.subList(Math.min(offset, l.size()), Math.min(offset + count, l.size()));
	}

	/** A JSON string literal. */
	public static String q(Object s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 32) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** A JSON object of a row's cells, all as strings. */
	public static String json(Map<String, String> row) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : row.entrySet()) {
			sb.append(sb.length() > 1 ? "," : "").append(q(e.getKey())).append(':').append(q(e.getValue()));
		}
		return sb.append('}').toString();
	}

	/** One request: its host, its query and form parameters, and its uploaded files. */
	public static class Request {
		public final HttpExchange ex;
		public final String host;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final byte[] body;

		Request(HttpExchange ex) throws Exception {
			this.ex = ex;
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceFirst(":\\d+$", "");
			body = ex.getRequestBody().readAllBytes();
			parseQuery(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8));
			}
		}

		void parseQuery(String q) throws Exception {
			if (q == null) {
				return;
			}
			for (String kv : q.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
				}
			}
		}

		void parseMultipart(String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String value = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
				java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!name.find()) {
					continue;
				}
				byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) {
					files.put(name.group(1), bytes);
				} else {
					params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int dflt) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (Exception e) {
				return dflt;
			}
		}

		public void send(int status, String text) throws Exception {
			send(status, text.getBytes(StandardCharsets.UTF_8), text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		}

		public void send(int status, byte[] b, String type) throws Exception {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
		}

		public void send(String text) throws Exception {
			send(200, text);
		}
	}

	/** A small PNG picture of one colour, for the picture URLs. */
	public static byte[] png(int rgb) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}
}
