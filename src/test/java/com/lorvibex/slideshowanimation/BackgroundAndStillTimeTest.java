/*
 * Checks that the background picked with the pager's Next and Previous buttons and the seconds
 * radio picked last both reach the rendered video, by counting its frames and sampling a corner of
 * its first frame with ffmpeg.
 */
package com.lorvibex.slideshowanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAndStillTimeTest {

	@Test
	public void theChosenPageAndSecondsAreTheVideos() throws Exception {
		// Registers enough free blocks that the space check lets the video be made.
		CreateVideoTest.freeSpace(1000000);
		File dir = new File(Environment.getExternalStorageDirectory(), "test");
		SelectMusicActivity screen = CreateVideoTest.musicScreen(1, Fixtures.image(dir, "a.png", 36, 36, Color.WHITE));
		View root = screen.getWindow().getDecorView();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		Fixtures.tap(root, "Next");
		Fixtures.tap(root, "Next");
		Fixtures.tap(root, "Next");
		// Three Nexts from page 0 stop at page 2; Previous then Next returns there, so the third
		// background is in use.
		assertEquals(2, pager.getCurrentItem());
		Fixtures.tap(root, "Previous");
		assertEquals(1, pager.getCurrentItem());
		Fixtures.tap(root, "Next");

		int[] radios = { R.id.radio_1sec, R.id.radio_2sec, R.id.radio_3sec, R.id.radio_4sec, R.id.radio_5sec };
		for (String seconds : new String[] { "5s", "2s" }) {
			Fixtures.tap(root, seconds);
			for (int i = 0; i < radios.length; i++) {
				RadioButton radio = (RadioButton) screen.findViewById(radios[i]);
				// After each tap only the radio showing that text is checked, so 2s replaces 5s.
				assertEquals(seconds.equals(radio.getText().toString()), radio.isChecked());
			}
		}
		String video = CreateVideoTest.create(screen);

		// star zoom: 14 still frames a second for 2 s and 10 animated ones
		assertEquals("38", Fixtures.probe(video, "v", "stream=nb_read_frames"));
		File frame = new File(dir, "frame.png");
		Fixtures.run("ffmpeg", "-v", "error", "-i", video, "-frames:v", "1", "-y", frame.getAbsolutePath());
		Bitmap first = BitmapFactory.decodeFile(frame.getAbsolutePath());
		// Sampled near the corner, where the background rather than the white photo is expected;
		// 12 per channel allows for encoding loss.
		int corner = first.getPixel(4, 4);
		// the third background is (120, 30, 40)
		assertTrue(Math.abs(Color.red(corner) - 120) < 12 && Math.abs(Color.green(corner) - 30) < 12
				&& Math.abs(Color.blue(corner) - 40) < 12);
	}
}
