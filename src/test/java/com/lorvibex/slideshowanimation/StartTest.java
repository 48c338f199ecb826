/*
 * Checks start-up: the application object is an ApplicationController, an executable ffmpeg in the
 * cache dir answers -version, and the package's launch intent opens MainActivity, which shows "0
 * photos chosen".
 */
package com.lorvibex.slideshowanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLauncherOpensMainActivityWithFfmpegInstalled() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		assertTrue(application instanceof ApplicationController);
		// Nothing in this test installs ffmpeg, so it must already be in the cache dir once the
		// application has been created.
		File ffmpeg = new File(application.getCacheDir(), "ffmpeg");
		assertTrue(ffmpeg.canExecute());
		assertTrue(Fixtures.run(ffmpeg.getAbsolutePath(), "-version").startsWith("ffmpeg version"));

		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals("0 photos chosen", ((TextView) main.findViewById(R.id.textView_count)).getText().toString());
	}
}
