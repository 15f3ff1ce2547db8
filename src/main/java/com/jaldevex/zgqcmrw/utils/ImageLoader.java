/*
 * One shared loader with an in-memory bitmap cache keyed by address and a pool of three download
 * threads. DisplayImage answers cache hits at once on the calling thread. Misses are downloaded
 * and decoded on the pool, and the bitmap is then posted to the main thread.
 */
package com.jaldevex.zgqcmrw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread, keeps them in memory by address, and shows each in its view
 * on the main thread. A failed load leaves the view as it was.
 */
public class ImageLoader {

	private static ImageLoader instance = new ImageLoader();
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	public static ImageLoader getInstance() {
		return instance;
	}

	public void DisplayImage(final Imager imager) {
		// A hit sets the view on the calling thread, so DisplayImage is called from the main
		// thread that owns the view.
		Bitmap cached = cache.get(imager.url);
		if (cached != null) {
			imager.imageView.setImageBitmap(cached);
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(imager.url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for data that is not an image, and then nothing is
					// cached or shown.
					if (bitmap == null) {
						return;
					}
					// Two requests for the same address made before either finishes both download,
					// and the later put replaces the earlier bitmap.
					cache.put(imager.url, bitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							imager.imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
				}
			}
		});
	}

	/** An image address and the view that shows it. */
	public static class Imager {

		private String url;
		private ImageView imageView;

		public Imager(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}
	}
}
