/*
 * Before init, a non-empty path throws NullPointerException here and an empty path is shown as
 * usual, while the library's ImageLoader throws IllegalStateException for any display call made
 * before init.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Universal Image Loader (the served 1.9.5 lacks setVideoType and takes URIs where
 * this app passes file paths): shows the stub image, decodes the file, or a video's frame, on the
 * configured pool, keeps it in a memory cache and sets it on the view if the view still wants it.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private ImageLoaderConfiguration configuration;
	private ExecutorService executor;
	private LruCache<String, Bitmap> memoryCache;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> viewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Only the first configuration counts.
	 */
	public synchronized void init(final ImageLoaderConfiguration config) {
		if (configuration != null) {
			return;
		}
		configuration = config;
		executor = Executors.newFixedThreadPool(config.threadPoolSize, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "image-loader");
				thread.setPriority(config.threadPriority);
				thread.setDaemon(true);
				return thread;
			}
		});
		memoryCache = new LruCache<String, Bitmap>(config.memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * A null options argument throws here, while the library falls back to the configuration's
	 * default display options.
	 */
	public void displayImage(final String path, final ImageView imageView, final DisplayImageOptions options) {
		if (TextUtils.isEmpty(path)) {
			viewKeys.remove(imageView);
			imageView.setImageResource(options.imageForEmptyUri);
			return;
		}
		DisplayMetrics metrics = configuration.context.getResources().getDisplayMetrics();
		final int width = imageView.getWidth() > 0 ? imageView.getWidth() : metrics.widthPixels;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight() : metrics.heightPixels;
		final String key = path + "_" + width + "x" + height;
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			viewKeys.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		viewKeys.put(imageView, key);
		imageView.setImageResource(options.stubImage);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = options.videoType ? loadVideoFrame(path) : decodeSampled(path, width, height);
				if (bitmap == null) {
					return;
				}
				cache(path, key, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(viewKeys.get(imageView))) {
							viewKeys.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void cache(String path, String key, Bitmap bitmap) {
		if (configuration.denyCacheImageMultipleSizesInMemory) {
			for (String cachedKey : memoryCache.snapshot().keySet()) {
				if (cachedKey.startsWith(path + "_")) {
					memoryCache.remove(cachedKey);
				}
			}
		}
		memoryCache.put(key, bitmap);
	}

	private static Bitmap decodeSampled(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A video's frame thumbnail, kept on disc in the cache dir under the configured file name.
	 */
	private Bitmap loadVideoFrame(String path) {
		File cacheFile = new File(configuration.context.getCacheDir(),
				configuration.discCacheFileNameGenerator.generate(path + new File(path).lastModified()));
		if (cacheFile.exists()) {
			return BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		}
		Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		if (frame != null) {
			try {
				FileOutputStream out = new FileOutputStream(cacheFile);
				frame.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				cacheFile.delete();
			}
		}
		return frame;
	}
}
