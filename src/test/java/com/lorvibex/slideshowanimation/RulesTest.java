/*
 * Pins three small rules. ProgressUtil.parseTimeProgress turns the time= field of an ffmpeg
 * progress line into milliseconds. FileUtils.deleteFolder removes a folder tree and reports
 * whether it removed anything. SelectMusicActivity's private timeConversion formats seconds as
 * hours, minutes and seconds.
 */
package com.lorvibex.slideshowanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Environment;

import com.lorvibex.slideshowanimation.ffmpegutil.FileUtils;
import com.lorvibex.slideshowanimation.ffmpegutil.ProgressUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void progressIsReadFromFfmpegsFrameLinesOnly() {
		// 00:01:05.50 is 65.5 seconds, which is read as 65500 milliseconds.
		assertEquals(65500, ProgressUtil.parseTimeProgress(
				"frame=   48 fps=0.0 q=-1.0 Lsize=      12kB time=00:01:05.50 bitrate=  29.1kbits/s speed=12x"));
		// A line without frame= gives -1 even when it holds a time, and so does null.
		assertEquals(-1, ProgressUtil.parseTimeProgress("size=      10kB time=00:00:02.00 bitrate=  40.1kbits/s"));
		assertEquals(-1, ProgressUtil.parseTimeProgress(null));
		try {
			// A frame line whose time is N/A throws NumberFormatException instead of giving -1.
			ProgressUtil.parseTimeProgress("frame=    1 fps=0.0 q=0.0 size=       0kB time=N/A bitrate=N/A");
			throw new AssertionError("a bad time was read");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void deleteFolderRemovesNestedFoldersAndReportsWhatItDid() throws Exception {
		File top = new File(Environment.getExternalStorageDirectory(), "SlideShowAnimation");
		new File(top, "SelectedImages/deeper").mkdirs();
		new FileOutputStream(new File(top, "concat.txt")).close();
		new FileOutputStream(new File(top, "SelectedImages/deeper/Image0.png")).close();
		assertTrue(FileUtils.deleteFolder(top.getAbsolutePath()));
		assertFalse(top.exists());
		// A second call on the folder, now gone, returns false.
		assertFalse(FileUtils.deleteFolder(top.getAbsolutePath()));
	}

	@Test
	public void timesArePaddedToTwoDigitsAndHoursGrowPastThem() throws Exception {
		SelectMusicActivity screen = CreateVideoTest.musicScreen(1, Fixtures.image(
				new File(Environment.getExternalStorageDirectory(), "test"), "a.png", 64, 36, Color.RED));
		// 3725 s is 1 h, 2 min and 5 s, so 01:02:05; 360000 s is 100 h, and the hour field widens
		// to three digits rather than wrapping.
		String[][] cases = { { "3725", "01:02:05" }, { "59", "00:00:59" }, { "360000", "100:00:00" } };
		for (String[] c : cases) {
			// timeConversion is private, so it is called by reflection with an int argument.
			assertEquals(c[1], ReflectionHelpers.callInstanceMethod(screen, "timeConversion",
					ClassParameter.from(int.class, Integer.parseInt(c[0]))));
		}
	}
}
