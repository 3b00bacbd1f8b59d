/*
 * Builds a whole multipart/form-data body in memory, text fields first and files after, then posts
 * it with HttpURLConnection and returns the response stream when the status is 200.
 */
package com.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
	/**
	 * Every part opens with "--" plus this value, the body ends with it followed by "--", and the
	 * same value goes into the Content-Type header so the server can split the parts.
	 */
	static final String BOUNDARY = "----fentatra7d4a6d158c9";

	/**
	 * Posts the fields and files as multipart/form-data; the response body.
	 */
	public static InputStream post(String url, Map<String, String> params, FormFile[] files) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Each field becomes one part: a boundary line, a header naming the field, a blank
			// line, the UTF-8 value and a closing CRLF.
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ e.getValue() + "\r\n").getBytes("utf-8"));
		}
		if (files != null) {
			for (FormFile f : files) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.field + "\"; filename=\""
						+ f.filename + "\"\r\nContent-Type: " + f.contentType + "\r\n\r\n").getBytes("utf-8"));
				body.write(f.data);
				// This CRLF ends the file part before the next boundary line.
				body.write("\r\n".getBytes("utf-8"));
			}
		}
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		c.getOutputStream().write(body.toByteArray());
		// Any status other than 200 throws with the code and the URL; on success the caller owns
		// the stream and must close it.
		if (c.getResponseCode() != 200) {
			throw new Exception("HTTP " + c.getResponseCode() + " " + url);
		}
		return c.getInputStream();
	}
}
