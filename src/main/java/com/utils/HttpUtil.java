package com.utils;

import java.io.InputStream;
import java.util.Map;

public class HttpUtil {
	public static InputStream post(String url, Map<String, String> params, FormFile[] files) throws Exception {
		return null;
	}
}
