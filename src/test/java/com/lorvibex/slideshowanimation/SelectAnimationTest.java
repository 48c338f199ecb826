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
		shadowOf(Looper.getMainLooper()).idle();
		AnimView animView = (AnimView) screen.findViewById(R.id.animView);
		int[] previews = { R.id.imageViewStarZoom, R.id.imageViewSkewDistort, R.id.imageViewRotate,
				R.id.imageViewRevealTop, R.id.imageViewRevealBottom, R.id.imageViewOpenDoor, R.id.imageViewCube };

		for (int type = 1; type <= 7; type++) {
			screen.findViewById(previews[type - 1]).performClick();
			Bitmap frame = Bitmap.createBitmap(animView.getWidth(), animView.getHeight(), Bitmap.Config.ARGB_8888);
			animView.draw(new Canvas(frame));
			int[] pixels = new int[frame.getWidth() * frame.getHeight()];
			frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
			assertTrue("type " + type, Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.RED));

			Fixtures.tap(screen.getWindow().getDecorView(), "Next");
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(SelectMusicActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(type, next.getIntExtra("animationtype", 0));
			assertEquals(photos, next.getStringArrayListExtra("arrayImage"));
		}
	}
}
