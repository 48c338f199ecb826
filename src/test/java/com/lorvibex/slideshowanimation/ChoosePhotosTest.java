/*
 * Follows a photo from the device's media store through GalleryActivity back to MainActivity and
 * on to SelectAnimationActivity. It also checks that Next with no photo stops at a toast.
 * MediaStoreProvider answers media-store queries under the "media" authority and is shared with
 * other tests through register.
 */
package com.lorvibex.slideshowanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotosTest {

	/** The device's media store: the files' paths, oldest first, as the data column. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so that register and the provider instance Robolectric creates see the same list.
		 */
		static List<String> paths = new ArrayList<String>();

		static void register(String... files) {
			paths = Arrays.asList(files);
			// Creates and registers a provider under the "media" authority on each call.
			Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Copied so reversing never reorders the registered list, which Arrays.asList backs
			// with the caller's array.
			List<String> rows = new ArrayList<String>(paths);
			// Only the gallery's newest-first sort, DATE_ADDED DESC, reverses the rows; the URI,
			// projection and selection are ignored.
			if ((MediaStore.MediaColumns.DATE_ADDED + " DESC").equals(sortOrder)) {
				Collections.reverse(rows);
			}
			// One DATA column, so getString(0) on the cursor yields the path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			for (String row : rows) {
				cursor.addRow(new Object[] { row });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theTappedImageComesBackAndNextPassesItOn() throws Exception {
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		String newer = Fixtures.image(camera, "newer.png", 40, 30, Color.BLUE);
		// Registered oldest first, so the newest-first gallery lists newer.png before older.png.
		MediaStoreProvider.register(Fixtures.image(camera, "older.png", 40, 30, Color.RED), newer);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fixtures.tap(main.getWindow().getDecorView(), "Add photo");
		// The add-photo tap must start GalleryActivity for a result.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GalleryActivity.class.getName(), request.getComponent().getClassName());

		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request).setup().get();
		ViewGroup row = (ViewGroup) ((HListView) gallery.findViewById(R.id.hListView1)).getChildAt(0);
		assertEquals(2, row.getChildCount());
		// Tapping the first thumbnail, the newer blue image, reveals the bottom layout with Next.
		row.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.scollBottom).getVisibility());
		final ImageView photo = (ImageView) ((ViewGroup) gallery.findViewById(R.id.layoutGalleryPhoto)).getChildAt(0);
		// The large photo loads in the background, so the main looper runs until its first pixel
		// is blue.
		Fixtures.idleUntil(() -> {
			Drawable shown = photo.getDrawable();
			return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == Color.BLUE;
		});
		Fixtures.tap(gallery.getWindow().getDecorView(), "Next");
		assertTrue(gallery.isFinishing());
		// Next finishes the gallery with the tapped path in the "path" extra.
		assertEquals(newer, shadowOf(gallery).getResultIntent().getStringExtra("path"));

		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		// The result is handed to MainActivity, which counts it; the text has no singular form.
		assertEquals("1 photos chosen", ((TextView) main.findViewById(R.id.textView_count)).getText().toString());
		Fixtures.tap(main.getWindow().getDecorView(), "Next");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectAnimationActivity.class.getName(), next.getComponent().getClassName());
		// The one chosen path reaches SelectAnimationActivity as the "arrayImage" list.
		assertEquals(Arrays.asList(newer), next.getStringArrayListExtra("arrayImage"));
	}

	@Test
	public void nextWithNoPhotoShowsAToastAndStartsNothing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fixtures.tap(main.getWindow().getDecorView(), "Next");
		assertEquals("Add a photo first", ShadowToast.getTextOfLatestToast());
		// An empty list shows a toast and launches nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
