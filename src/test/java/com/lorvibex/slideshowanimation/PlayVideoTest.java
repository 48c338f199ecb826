/*
 * Drives VideoPlayerActivity's actions on a file. play() writes an empty video under public
 * Pictures and opens the player with the video's absolute path in the "videoPath" extra. Each test
 * then taps a labelled control and checks the disc and the activity: a confirmed Delete removes
 * the file and finishes, Move to gallery moves it into DCIM/Camera and finishes, and Share starts
 * an ACTION_SEND of the file. One test checks which folder getCameraDirectory picks when DCIM has
 * no Camera folder.
 */
package com.lorvibex.slideshowanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

	private final File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			"MyClips/SlideShowAnimation/1700000000000.mp4");
	private final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

	private VideoPlayerActivity play() throws Exception {
		// The parent folders are made first because FileOutputStream does not create missing
		// directories.
		video.getParentFile().mkdirs();
		new FileOutputStream(video).close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
				.putExtra("videoPath", video.getAbsolutePath());
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
	}

	@Test
	public void deleteAfterYesDeletesTheVideo() throws Exception {
		VideoPlayerActivity player = play();
		Fixtures.tap(player.getWindow().getDecorView(), "Delete");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the dialog's click queued on the main looper before the file and the
		// activity are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(video.exists());
		assertTrue(player.isFinishing());
	}

	@Test
	public void moveToGalleryMovesTheVideoIntoTheCameraFolder() throws Exception {
		File camera = new File(dcim, "Camera");
		camera.mkdirs();
		VideoPlayerActivity player = play();
		Fixtures.tap(player.getWindow().getDecorView(), "Move to gallery");
		assertFalse(video.exists());
		assertTrue(new File(camera, video.getName()).exists());
		assertTrue(player.isFinishing());
	}

	@Test
	public void withoutACameraFolderTheFullestDcimFolderOrPicturesIsTaken() throws Exception {
		// Facebook gets three subfolders, Trip two and Party one; with no Camera folder, the
		// expected pick for this layout is Trip.
		for (String name : new String[] { "Facebook/1", "Facebook/2", "Facebook/3", "Trip/1", "Trip/2", "Party/1" }) {
			new File(dcim, name).mkdirs();
		}
		VideoPlayerActivity player = play();
		assertEquals(new File(dcim, "Trip"), player.getCameraDirectory());
		for (String name : new String[] { "Facebook", "Trip", "Party" }) {
			// rm -r is used because File.delete removes only empty folders.
			Fixtures.run("rm", "-r", new File(dcim, name).getAbsolutePath());
		}
		// getCameraDirectory is asked again after the removal, so it must look at DCIM on each
		// call; with no folders left, it falls back to public Pictures.
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				player.getCameraDirectory());
	}

	@Test
	public void shareSendsTheVideo() throws Exception {
		VideoPlayerActivity player = play();
		Fixtures.tap(player.getWindow().getDecorView(), "Share");
		// The started intent carries the send intent inside EXTRA_INTENT, as a chooser made by
		// Intent.createChooser does.
		Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/mp4", send.getType());
		assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
