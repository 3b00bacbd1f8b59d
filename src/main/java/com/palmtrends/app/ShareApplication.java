package com.palmtrends.app;

import android.app.Application;
import android.os.Handler;
import android.view.Display;

import com.utils.cache.ImageCache;
import com.utils.cache.ImageFetcher;
import com.utils.cache.ImageWorker;
import com.utils.cache.PerfHelper;

import java.util.List;

/**
 * The application: the context that toasts, preferences and the database use, and the state
 * that screens hand to each other.
 */
public class ShareApplication extends Application {
	public static ShareApplication share;
	public static ImageWorker mImageWorker;
	/** The list an article was opened from. */
	public static List items;
	/** The pictures the picture viewer moves through. */
	public static List draw_items;
	public static Display dis;
	/** Query tail naming this device: uid, key, platform, product and model. */
	public static String mainurl = "";
	/** Where the location lookup reports the province it found. */
	public static Handler download;
	public static String USER_FB;
	public static String USER_EMAIL;

	@Override
	public void onCreate() {
		super.onCreate();
		share = this;
		PerfHelper.getPerferences(this);
		mImageWorker = new ImageFetcher(this, 100);
		mImageWorker.setImageCache(new ImageCache(new ImageCache.ImageCacheParams("images")));
	}
}
