/*
 * Fills in ImageWorker's processBitmap by downloading the URL's bytes with JsonDao and decoding
 * them into a bitmap.
 */
package com.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.palmtrends.dao.JsonDao;

/**
 * An image worker that downloads its pictures.
 */
public class ImageFetcher extends ImageWorker {
	int size;

	public ImageFetcher(Context context, int size) {
		this.size = size;
	}

	@Override
	protected Bitmap processBitmap(String url) {
		try {
			byte[] b = JsonDao.getBytes(url);
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (Exception e) {
			return null;
		}
	}
}
