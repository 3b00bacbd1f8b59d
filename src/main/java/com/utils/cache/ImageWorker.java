/*
 * Loads pictures into image views: a cache hit is set at once; otherwise a shared two-thread pool
 * runs the subclass's processBitmap, stores the result in the cache and posts it to the main
 * thread. The view's tag, keyed by its own id, records the URL last asked for, so a late result is
 * dropped when the view has since been given another URL.
 */
package com.utils.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into image views off the main thread, through a memory cache.
 */
public abstract class ImageWorker {
	/**
	 * The pool is shared by all workers, so at most two pictures are processed at a time and
	 * further loads wait in its queue.
	 */
	static final ExecutorService pool = Executors.newFixedThreadPool(2);
	static final Handler main = new Handler(Looper.getMainLooper());
	ImageCache cache;

	public void setImageCache(ImageCache cache) {
		this.cache = cache;
	}

	protected abstract Bitmap processBitmap(String url);

	public void loadImage(Object data, final ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		final String url = data.toString();
		Bitmap b = cache == null ? null : cache.get(url);
		// The tag is set before the hit check, so a cache hit also supersedes any load still
		// running for this view.
		imageView.setTag(imageView.getId(), url);
		if (b != null) {
			imageView.setImageBitmap(b);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = processBitmap(url);
				// A null bitmap leaves the view as it was and is not cached.
				if (b == null) {
					return;
				}
				if (cache != null) {
					cache.put(url, b);
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may have been given another picture meanwhile.
						if (url.equals(imageView.getTag(imageView.getId()))) {
							imageView.setImageBitmap(b);
						}
					}
				});
			}
		});
	}
}
