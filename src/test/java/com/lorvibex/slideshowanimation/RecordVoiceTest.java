/*
 * Exercises voice recording between SelectMusicActivity and RecordVoiceActivity. openRecorder
 * builds a music screen for one red image, taps Music and then Record voice, keeps the for-result
 * request and launches the recorder with it. Tests then press the mic, Done, Cancel or Back. Where
 * a result comes out, it goes back to that same music screen through receiveResult with that
 * request, so openRecorder must set music and request before any result is delivered.
 */
package com.lorvibex.slideshowanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {

	private SelectMusicActivity music;
	private Intent request;

	private RecordVoiceActivity openRecorder() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "test");
		music = CreateVideoTest.musicScreen(1, Fixtures.image(dir, "a.png", 64, 36, Color.RED));
		Fixtures.tap(music.getWindow().getDecorView(), "Music");
		Fixtures.tap(music.getWindow().getDecorView(), "Record voice");
		// The started intent is kept as the request so that receiveResult below can match it to
		// the music screen's pending call.
		request = shadowOf(music).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(RecordVoiceActivity.class, request).setup().get();
	}

	@Test
	public void recordStopAndDoneHandTheRecordingToTheMusicScreen() throws Exception {
		RecordVoiceActivity recorder = openRecorder();
		View mic = recorder.findViewById(R.id.imageView_record);
		TextView command = (TextView) recorder.findViewById(R.id.textView_command);
		// The first tap on the mic starts recording, shown by the status text and an animated
		// background; the second tap stops it and brings the prompt back.
		mic.performClick();
		assertEquals("Recording....", command.getText().toString());
		assertTrue(mic.getBackground() instanceof AnimationDrawable);
		mic.performClick();
		assertEquals("Press Mic to record voice", command.getText().toString());
		Fixtures.tap(recorder.getWindow().getDecorView(), "Done");

		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		String recording = shadowOf(recorder).getResultIntent().getStringExtra("audiopath");
		// Done hands back a fixed path, SlideShowAnimation/Sound/sound.amr under external storage,
		// in the "audiopath" extra.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "SlideShowAnimation/Sound/sound.amr")
				.getAbsolutePath(), recording);
		// Robolectric's MediaPlayer refuses data sources it has no info for, so the recording is
		// registered with a 2000 ms duration and no preparation delay before the result reaches
		// the music screen.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.fromFile(new File(recording))), new ShadowMediaPlayer.MediaInfo(2000, 0));
		shadowOf(music).receiveResult(request, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
		// audioPath is private, so reflection is used to show that the music screen kept the
		// returned path.
		assertEquals(recording, ReflectionHelpers.getField(music, "audioPath"));
	}

	@Test
	public void doneWithNoRecordingStaysAndCancelCloses() throws Exception {
		RecordVoiceActivity recorder = openRecorder();
		Fixtures.tap(recorder.getWindow().getDecorView(), "Done");
		// Pressing Done before anything was recorded leaves the recorder open.
		assertFalse(recorder.isFinishing());
		Fixtures.tap(recorder.getWindow().getDecorView(), "Cancel");
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());

		// A cancelled result carries no data, and the music screen answers it with the
		// audio_record_cancel toast.
		shadowOf(music).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(music.getString(R.string.audio_record_cancel), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backWhileRecordingStopsAndReleasesTheRecorder() throws Exception {
		RecordVoiceActivity recorder = openRecorder();
		recorder.findViewById(R.id.imageView_record).performClick();
		// The recorder object is read before Back so that its state can still be checked
		// afterwards.
		MediaRecorder running = ReflectionHelpers.getField(recorder, "mRecorder");
		// Both key down and key up are sent because Activity handles Back on key up, after it has
		// tracked the down.
		recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(recorder.isFinishing());
		// Back during recording must leave the recorder released, not merely stopped.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(running).getState());
	}
}
