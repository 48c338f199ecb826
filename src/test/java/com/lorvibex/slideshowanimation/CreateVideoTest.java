/*
 * Runs the whole video creation on SelectMusicActivity: each animation type, chosen music, a
 * missing ffmpeg binary and too little free space. musicScreen, freeSpace and create are shared
 * with the other tests. create taps Create video, waits on the main looper until the player
 * activity is started, then returns its videoPath extra. The rendered files are checked with
 * ffprobe through Fixtures.
 */
package com.lorvibex.slideshowanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateVideoTest {

	private final File pictures = new File(Environment.getExternalStorageDirectory(), "test");

	static SelectMusicActivity musicScreen(int type, String... images) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMusicActivity.class);
		// The screen gets the animation type and image list as extras; setup() takes it through
		// create, start and resume.
		intent.putExtra("animationtype", type);
		intent.putExtra("arrayImage", new ArrayList<String>(Arrays.asList(images)));
		return Robolectric.buildActivity(SelectMusicActivity.class, intent).setup().get();
	}

	static void freeSpace(int blocks) {
		// Registers equal total, free and available block counts for external storage, so the
		// free-space check sees that many blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
	}

	/** Taps Create video and waits for the player to be started; returns the video's path. */
	static String create(Activity screen) throws Exception {
		Fixtures.tap(screen.getWindow().getDecorView(), "Create video");
		// Creation runs off the main thread; peek leaves the intent in place for the get below.
		Fixtures.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent player = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		return player.getStringExtra("videoPath");
	}

	@Test
	public void eachTypeRendersItsFramesAndEncodesTheMp4() throws Exception {
		freeSpace(1000000);
		String first = Fixtures.image(pictures, "a.png", 64, 36, Color.RED);
		String second = Fixtures.image(pictures, "b.png", 36, 64, Color.GREEN);
		// type: still frames a second, animated frames, frame rate, and the -t the command gets
		Object[][] types = { { 1, 14, 10, 14, "00:00:03.428" }, { 2, 15, 10, 15, "00:00:03.333" },
				{ 3, 20, 72, 20, "00:00:09.200" }, { 4, 10, 30, 10, "00:00:08.000" }, { 5, 10, 30, 10, "00:00:08.000" },
				{ 6, 10, 20, 10, "00:00:06.000" }, { 7, 15, 10, 15, "00:00:03.333" } };
		for (Object[] type : types) {
			SelectMusicActivity screen = musicScreen((Integer) type[0], first, second);
			Fixtures.tap(screen.getWindow().getDecorView(), "1s");
			String video = create(screen);

			// Each of the two images gives its still and animated frames, e.g. type 1: 2 x (14 +
			// 10) = 48.
			int frames = 2 * ((Integer) type[1] + (Integer) type[2]);
			assertTrue(video.contains("/Pictures/MyClips/SlideShowAnimation/"));
			assertEquals("type " + type[0], String.valueOf(frames), Fixtures.probe(video, "v", "stream=nb_read_frames"));
			double seconds = Double.parseDouble(Fixtures.probe(video, "v", "format=duration"));
			// Duration is frames over frame rate, e.g. 48 / 14 ≈ 3.43 s for type 1.
			assertEquals(frames / (double) (Integer) type[3], seconds, 0.1);
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VideoLog");
			// The last VideoLog line holds the command; its -t is the same duration cut to
			// milliseconds, e.g. 3.428 for 48 / 14.
			assertTrue(logs.get(logs.size() - 1).msg.contains(" -t " + type[4] + " "));
			assertTrue(screen.isFinishing());
			// No SlideShowAnimation folder may be left at the storage root after creation.
			assertFalse(new File(Environment.getExternalStorageDirectory(), "SlideShowAnimation").exists());
		}
	}

	@Test
	public void chosenMusicIsLoopedToTheVideosLength() throws Exception {
		freeSpace(1000000);
		// The quote must survive ffmpeg's concat list.
		File song = new File(pictures, "Tom's song.mp3");
		// The folder must exist before ffmpeg writes the song into it, because Fixtures.image
		// would only create it later.
		pictures.mkdirs();
		// ffmpeg's lavfi sine source makes a 3 s tone.
		Fixtures.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-y",
				song.getAbsolutePath());
		// The player is told the song lasts 3000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(song)),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		SelectMusicActivity screen = musicScreen(4, Fixtures.image(pictures, "a.png", 64, 36, Color.RED),
				Fixtures.image(pictures, "b.png", 64, 36, Color.BLUE));
		Fixtures.tap(screen.getWindow().getDecorView(), "1s");
		Fixtures.tap(screen.getWindow().getDecorView(), "Music");
		Fixtures.tap(screen.getWindow().getDecorView(), "Choose music");
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(song)));
		// The chooser intent is dropped so that create's peek sees only the player.
		shadowOf(screen).clearNextStartedActivities();
		String video = create(screen);

		// 80 frames at 10 fps make 8 s; a 3 s song is listed 8 / 3 + 1 = 3 times and cut to 8 s.
		assertEquals(8.0, Double.parseDouble(Fixtures.probe(video, "v", "format=duration")), 0.1);
		assertEquals(8.0, Double.parseDouble(Fixtures.probe(video, "a", "stream=duration")), 0.2);
	}

	@Test
	public void whenFfmpegCannotRunNoVideoOpensAndCreateCanBeTappedAgain() throws Exception {
		freeSpace(1000000);
		SelectMusicActivity screen = musicScreen(1, Fixtures.image(pictures, "a.png", 64, 36, Color.RED));
		// Deleting the installed binary from the cache dir leaves ffmpeg unable to run; the assert
		// checks that it was there.
		assertTrue(new File(screen.getCacheDir(), "ffmpeg").delete());
		Fixtures.tap(screen.getWindow().getDecorView(), "Create video");
		Dialog dialog = ReflectionHelpers.getField(screen, "dialog");
		// The progress dialog closing marks the end of the failed attempt.
		Fixtures.idleUntil(() -> !dialog.isShowing());

		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		// The flag is back to false, so Create video can be tapped again.
		assertFalse((Boolean) ReflectionHelpers.getField(screen, "isVideoCreationStarted"));
	}

	/** In a language that writes 2,5 the sizes still read 2.5. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void tooLittleFreeSpaceShowsTheSizesAndMakesNoVideo() throws Exception {
		// A single block of free space, which the toast shows as 0.0 MB.
		freeSpace(1);
		SelectMusicActivity screen = musicScreen(1, Fixtures.image(pictures, "a.png", 64, 36, Color.RED));
		Fixtures.tap(screen.getWindow().getDecorView(), "Create video");
		Fixtures.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertTrue(ShadowToast.getTextOfLatestToast().matches("0\\.0 MB free space available and .* MB required"));
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		File videos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyClips/SlideShowAnimation");
		// Either the video folder was never made or it holds no file.
		assertTrue(!videos.exists() || videos.list().length == 0);
	}
}
