/*
 * Keeps one in-memory cache per uniqueName in a static map, shared by every caller that asks with
 * that name; findOrCreateCache creates it on the first request while holding the map's lock.
 */
package com.utils.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Pictures kept in memory by URL, one cache for each name.
 */
public class ImageCache {
	static final Map<String, ImageCache> caches = new HashMap<String, ImageCache>();
	/**
	 * An LruCache without a sizeOf override counts entries, so each cache holds up to 64 bitmaps
	 * and drops the least recently used beyond that.
	 */
	final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(64);

	/**
	 * params is not kept; only findOrCreateCache uses its name, as the map key.
	 */
	public ImageCache(ImageCacheParams params) {
	}

	public static ImageCache findOrCreateCache(Activity activity, ImageCacheParams params) {
		synchronized (caches) {
			ImageCache c = caches.get(params.uniqueName);
			if (c == null) {
				c = new ImageCache(params);
				caches.put(params.uniqueName, c);
			}
			return c;
		}
	}

	public Bitmap get(String url) {
		return memory.get(url);
	}

	public void put(String url, Bitmap b) {
		memory.put(url, b);
	}

	public static class ImageCacheParams {
		public String uniqueName;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}
}
