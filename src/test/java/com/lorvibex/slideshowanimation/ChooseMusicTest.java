/*
 * Drives the music choice on SelectMusicActivity: the Music and Choose music taps open a chooser.
 * A result is then fed back through Robolectric, with the file served by the media-store provider
 * and its duration set on ShadowMediaPlayer. The private audioPath field, read by reflection,
 * shows whether the choice was kept.
 */
package com.lorvibex.slideshowanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ChooseMusicTest {

	private final File dir = new File(Environment.getExternalStorageDirectory(), "test");
	/**
	 * Any content: URI on the "media" authority is answered by MediaStoreProvider, which ignores
	 * the rest of the URI.
	 */
	private final Uri chosen = Uri.parse("content://media/external/audio/media/7");

	private SelectMusicActivity screen;
	private Intent chooser;

	private void chooseMusic(String file, int durationMs) throws Exception {
		screen = CreateVideoTest.musicScreen(1, Fixtures.image(dir, "a.png", 64, 36, Color.RED));
		View root = screen.getWindow().getDecorView();
		Fixtures.tap(root, "Music");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_music_option).getVisibility());
		Fixtures.tap(root, "Choose music");
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_music_option).getVisibility());
		// Kept so that later results in a test can be sent back against the same request.
		chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The started intent is a chooser wrapping a GET_CONTENT request for audio.
		Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
		assertEquals("audio/*", getContent.getType());

		String path = new File(dir, file).getAbsolutePath();
		// Makes the query on the chosen URI return this path.
		ChoosePhotosTest.MediaStoreProvider.register(path);
		// Sets the duration the player reports for this file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.fromFile(new File(path))), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(chosen));
	}

	@Test
	public void anAudioFileIsKeptAndANonAudioFileOrACancelToasts() throws Exception {
		chooseMusic("song.mp3", 3000);
		// A 3 s .mp3 is kept as the audio path.
		assertEquals(new File(dir, "song.mp3").getAbsolutePath(), ReflectionHelpers.getField(screen, "audioPath"));

		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(dir, "a.png"))));
		assertEquals(screen.getString(R.string.select_audio), ShadowToast.getTextOfLatestToast());
		// A file: URI to a .png is refused with the select-audio toast and leaves the path null.
		assertNull(ReflectionHelpers.getField(screen, "audioPath"));

		// A cancel carries no data and only shows a toast.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertEquals(screen.getString(R.string.audio_select_cancel), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void audioShorterThanASecondOrUnplayableIsNotKept() throws Exception {
		// 900 ms is under one second, so the choice is dropped.
		chooseMusic("click.mp3", 900);
		assertNull(ReflectionHelpers.getField(screen, "audioPath"));

		// MediaPlayer.create gives null for a file that the player cannot open.
		File broken = new File(dir, "broken.mp3");
		ChoosePhotosTest.MediaStoreProvider.register(broken.getAbsolutePath());
		// Opening this file now throws, so no player can be made for it.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.fromFile(broken)), new IOException("unreadable"));
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(chosen));
		assertNull(ReflectionHelpers.getField(screen, "audioPath"));
	}
}
