/*
 * Plain HTTP GETs with a 10 s connect and 20 s read timeout, returning the body as bytes or as
 * UTF-8 text. readAll is also used by ClientInfo for its POST replies.
 */
package com.palmtrends.dao;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonDao {
	/** GET; the body as text. */
	public static String getInfo(String url) throws Exception {
		return new String(getBytes(url), "utf-8");
	}

	/** GET; the body, or an exception for a failed request. */
	public static byte[] getBytes(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(20000);
		try {
			if (c.getResponseCode() != 200) {
				throw new Exception("HTTP " + c.getResponseCode() + " " + url);
			}
			return readAll(c.getInputStream());
		} finally {
			c.disconnect();
		}
	}

	public static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies the stream in 4096-byte chunks until read returns -1, then closes it.
		for (int n; (n = in.read(b)) != -1;) {
			bos.write(b, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
