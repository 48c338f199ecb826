/*
 * Checks each of the seven animation previews on SelectAnimationActivity. The screen opens with
 * one red image in "arrayImage". For each animation, the test touches its button, draws the
 * AnimView into a bitmap and requires at least one pure red pixel. It then taps Next and expects a
 * SelectMusicActivity intent with that animation's number and the same image list. touch reaches
 * each button through the window's own hit testing.
 */
package com.lorvibex.slideshowanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvibex.slideshowanimation.view.AnimView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectAnimationTest {

	@Test
	public void eachPreviewPlaysOnThePhotoAndNextSendsItsType() throws Exception {
		ArrayList<String> photos = new ArrayList<String>(Arrays.asList(
				Fixtures.image(Environment.getExternalStorageDirectory(), "a.png", 64, 36, Color.RED)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAnimationActivity.class)
				.putExtra("arrayImage", photos);
		SelectAnimationActivity screen = Robolectric.buildActivity(SelectAnimationActivity.class, intent).setup().get();
		// Lets work queued on the main looper during setup run before the view is read.
		shadowOf(Looper.getMainLooper()).idle();
		AnimView animView = (AnimView) screen.findViewById(R.id.animView);
		// The order matters: a word's index plus one is the type it must send, so "Skew" is 2 and
		// "Cube" is 7.
		String[] words = { "Star zoom", "Skew", "Rotate", "Reveal top", "Reveal bottom", "Open door", "Cube" };

		for (int type = 1; type <= 7; type++) {
			touch(screen.getWindow().getDecorView(), words[type - 1]);
			// The view must already have a size, since createBitmap throws for a zero width or
			// height.
			Bitmap frame = Bitmap.createBitmap(animView.getWidth(), animView.getHeight(), Bitmap.Config.ARGB_8888);
			animView.draw(new Canvas(frame));
			int[] pixels = new int[frame.getWidth() * frame.getHeight()];
			frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
			// The match is exact equality with Color.RED, so a drawn pixel that is only close to
			// red does not count.
			assertTrue("type " + type, Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.RED));

			Fixtures.tap(screen.getWindow().getDecorView(), "Next");
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(SelectMusicActivity.class.getName(), next.getComponent().getClassName());
			// The default of 0 makes a missing extra fail, since types start at 1.
			assertEquals(type, next.getIntExtra("animationtype", 0));
			assertEquals(photos, next.getStringArrayListExtra("arrayImage"));
		}
	}

	/** Touches the window where this word shows: down and up at its centre, sent to the decor view. */
	private static void touch(View decor, String word) {
		ArrayList<View> found = new ArrayList<View>();
		decor.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches any view whose text contains the word, ignoring case, so
		// exactly one match is required to be sure of the target.
		assertEquals(word, 1, found.size());
		View view = found.get(0);
		// Only a view that is shown and laid out has a centre worth touching.
		assertTrue(word, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// For example, a view at (100, 200) in the window with a size of 80x40 is touched at (140,
		// 220).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			// Sending through the decor view lets the window's hit testing pick whatever view lies
			// at that point.
			decor.dispatchTouchEvent(event);
			event.recycle();
		}
		// Runs any work the touch queued before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
