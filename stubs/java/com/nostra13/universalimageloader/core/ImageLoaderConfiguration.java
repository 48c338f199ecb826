package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Stand-in for Universal Image Loader's configuration (the served 1.9.5 does not fit this app's
 * calls): the loader's pool, memory cache and disc cache naming.
 */
public class ImageLoaderConfiguration {

	final Context context;
	final int threadPoolSize;
	final int threadPriority;
	final int memoryCacheSize;
	final boolean denyCacheImageMultipleSizesInMemory;
	final Md5FileNameGenerator discCacheFileNameGenerator;

	private ImageLoaderConfiguration(Builder builder) {
		context = builder.context;
		threadPoolSize = builder.threadPoolSize;
		threadPriority = builder.threadPriority;
		memoryCacheSize = builder.memoryCacheSize;
		denyCacheImageMultipleSizesInMemory = builder.denyCacheImageMultipleSizesInMemory;
		discCacheFileNameGenerator = builder.discCacheFileNameGenerator;
	}

	public static class Builder {

		private final Context context;
		private int threadPoolSize = 3;
		/**
		 * The library defaults to Thread.NORM_PRIORITY - 2 and clamps any given priority into the
		 * valid thread range; here an out-of-range value passes through to Thread.setPriority.
		 */
		private int threadPriority = Thread.NORM_PRIORITY - 1;
		private int memoryCacheSize = 2 * 1024 * 1024;
		private boolean denyCacheImageMultipleSizesInMemory;
		private Md5FileNameGenerator discCacheFileNameGenerator = new Md5FileNameGenerator();

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder threadPoolSize(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			this.threadPriority = threadPriority;
			return this;
		}

		public Builder memoryCacheSize(int memoryCacheSize) {
			this.memoryCacheSize = memoryCacheSize;
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			denyCacheImageMultipleSizesInMemory = true;
			return this;
		}

		public Builder discCacheFileNameGenerator(Md5FileNameGenerator generator) {
			discCacheFileNameGenerator = generator;
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}
