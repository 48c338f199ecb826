/*
 * Checks the saved-videos screen from end to end. The first test writes three empty .mp4 files
 * with chosen modification times into MyClips/SlideShowAnimation under public Pictures. It taps
 * "My videos" on MainActivity and opens ViewCreationScreen with the intent that tap started. It
 * expects the grid to list the files newest first, each cell labelled with its file's time, and a
 * tap on a cell to start VideoPlayerActivity with that file's path. The second test writes no
 * videos and expects the no-videos message.
 */
package com.lorvibex.slideshowanimation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

	@Test
	public void madeVideosAreListedNewestFirstAndATapPlaysOne() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyClips/SlideShowAnimation");
		dir.mkdirs();
		// 0.mp4 gets the oldest time and 1.mp4 the newest, so newest first reads 1.mp4, 2.mp4,
		// 0.mp4, the order checked below.
		long[] times = { 1500000000000L, 1700000000000L, 1600000000000L };
		for (int i = 0; i < times.length; i++) {
			File video = new File(dir, i + ".mp4");
			new FileOutputStream(video).close();
			video.setLastModified(times[i]);
		}
		Fixtures.tap(main.getWindow().getDecorView(), "My videos");
		Intent intent = shadowOf(main).getNextStartedActivity();
		ViewCreationScreen screen = Robolectric.buildActivity(ViewCreationScreen.class, intent).setup().get();

		assertEquals(View.GONE, screen.findViewById(R.id.textViewNoVideoMSG).getVisibility());
		GridView grid = (GridView) screen.findViewById(R.id.gridview_books);
		assertEquals(3, grid.getAdapter().getCount());
		String[] order = { "1.mp4", "2.mp4", "0.mp4" };
		for (int i = 0; i < order.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// The time is read back from the file rather than taken from times, so the check still
			// holds if the file system stores it at coarser precision.
			long time = new File(dir, order[i]).lastModified();
			assertEquals(new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(time)),
					((TextView) cell.findViewById(R.id.textView_filename)).getText().toString());
		}
		// Position 1 holds 2.mp4, the second newest, so that is the path the play intent must
		// carry.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(new File(dir, "2.mp4").getAbsolutePath(), play.getStringExtra("videoPath"));
	}

	@Test
	public void withNoVideosTheMessageShows() {
		ViewCreationScreen screen = Robolectric.buildActivity(ViewCreationScreen.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewNoVideoMSG).getVisibility());
	}
}
