/*
 * Sets up process-wide services when the app starts: it stores the running instance for
 * getInstance, configures the shared ImageLoader singleton, and makes sure an executable ffmpeg
 * binary sits in the cache directory by copying it from a raw resource. getInstance throws
 * IllegalStateException until onCreate has run. getTracker creates one analytics tracker on first
 * use and returns that same one on every later call.
 */
package com.lorvibex.slideshowanimation;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorvibex.slideshowanimation.ffmpegutil.VideoUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

public class ApplicationController extends Application
{
	private static ApplicationController applicationController = null;
	public static final String LOG_TAG = "KM";
	private Tracker tracker;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Stored first, so getInstance works for any code that runs after this line.
		applicationController = this;

		// Three loader threads below normal priority, a memory cache of about 1.5 MB that holds
		// one size per image, and MD5-named disc cache files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(1500000).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).build();
		ImageLoader loader = ImageLoader.getInstance();
		loader.init(config); /* singleton */

		installFfmpeg();
	}

	/* Properties ids */
	private static final String PROPERTY_ID = "UA-00000000-0";
	public ApplicationController()
	{
		super();
	}


	/**
	 * Copies the ffmpeg binary into the cache directory if it is not there yet.
	 *
	 */
	public void installFfmpeg()
	{
		File fileBin = new File(getCacheDir(), "ffmpeg");
		String pathFfmpeg = fileBin.toString();

		// The binary is copied only when the file is missing; an existing file is reused as it is.
		if (!fileBin.exists())
		{
			try
			{
				fileBin.createNewFile();
			}
			catch (IOException e)
			{
			}

			//copy file
			VideoUtil.installBinaryFromRaw(this, R.raw.ffmpeg, fileBin);

		}

		//set binary executable
		fileBin.setExecutable(true);
	}

	public static ApplicationController getInstance()
	{
		checkInstance();
		return applicationController;
	}

	private static void checkInstance()
	{
		// Guards callers that run before Application.onCreate has stored the instance.
		if (applicationController == null) throw new IllegalStateException("Application not yet created !");
	}

	/**
	 * Synchronized so two first calls cannot each build a tracker; the loser would otherwise
	 * replace the winner's instance.
	 */
	synchronized public Tracker getTracker()
	{
		if (tracker == null)
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(0);
			tracker = analytics.newTracker(PROPERTY_ID);
			tracker.enableAdvertisingIdCollection(true);
		}
		return tracker;
	}
}
