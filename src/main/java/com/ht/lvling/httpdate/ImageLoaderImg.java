/*
 * Runs a blocking download on the shared thread pool, scales the bitmap there when a target size
 * is given, then posts the result to the main thread, where the view's tag decides whether the
 * callback still fires.
 */
package com.ht.lvling.httpdate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 在后台下载图片，回到主线程交给回调；失败时回调 null。 视图已改显示别的地址（tag 不同）时不再回调。
 */
public class ImageLoaderImg {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface imageInterface {
		void imageload(Bitmap bitmap);
	}

	public void imgBitmap(final ImageView iv, final String url, final int w, final int h,
			final imageInterface callback) {
		MyThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap b = download(url);
				// Scaling needs both sizes to be positive, so a size of 0 or a negative layout
				// constant leaves the bitmap at its decoded size; a null download is passed on
				// unscaled.
				if (b != null && w > 0 && h > 0) {
					b = Bitmap.createScaledBitmap(b, w, h, true);
				}
				final Bitmap bitmap = b;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The tag is read on the main thread at delivery time, so a view recycled
						// to another url gets no stale image, and an untagged view gets the
						// callback.
						if (iv.getTag() == null || url.equals(iv.getTag())) {
							callback.imageload(bitmap);
						}
					}
				});
			}
		});
	}

	// 阻塞下载一张图片，失败返回 null
	public static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closing in finally releases the stream even when decoding throws; any exception,
				// including a malformed url, ends as null.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
