/*
 * Holds one static Volley ImageLoader on the app's request queue, backed by an in-memory cache
 * that every loader made by init shares.
 */
package com.ht.lvling.page.slideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.ht.lvling.httpdate.Myapplication;

/**
 * 广告图片的加载器（Volley ImageLoader，走应用的请求队列，带内存缓存），用前先 init。
 */
public class RequestManager {
	/**
	 * With the default entry size this holds at most 20 bitmaps and drops the least recently used
	 * one first.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
	private static ImageLoader imageLoader;

	public static void init(Context context) {
		imageLoader = new ImageLoader(Myapplication.getHttpQueues(), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Returns null until init has been called.
	 */
	static ImageLoader getImageLoader() {
		return imageLoader;
	}
}
