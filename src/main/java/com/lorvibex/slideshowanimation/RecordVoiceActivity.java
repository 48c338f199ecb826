/*
 * Records microphone audio to a fixed AMR file and hands that file's path back to the caller. Each
 * tap on Record switches between starting the recorder and its animation and stopping them;
 * isReadyToRecord tracks which of the two comes next. Done stops any recording and returns the
 * path as "audiopath" with RESULT_OK, but only once a file name has been set. Cancel and Back stop
 * recording and close the screen without a result.
 */
package com.lorvibex.slideshowanimation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennero.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;

public class RecordVoiceActivity extends Activity
{

	private ImageView imageView;
	/**
	 * True means the next tap on Record starts a recording; false means it stops one.
	 */
	private boolean isReadyToRecord = true;
	private MediaRecorder mRecorder;

	private String mFileName;
	private TextView mTextCommand;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_record_voice);
		mTextCommand = (TextView) findViewById(R.id.textView_command);
		imageView = (ImageView) findViewById(R.id.imageView_record);
		Tracker tracker = ((ApplicationController) getApplication()).getTracker();
		tracker.setScreenName("RecordVoiceActivity");
		// Send a screen view.
		tracker.send(new HitBuilders.AppViewBuilder().build());
		if (AdMobManager.isReady(getApplication()))
		{
			AdMobManager.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back closes this screen, so a running recording is stopped and its file finished.
			stopRecording();
			if (AdMobManager.isReady(getApplication()))
			{
				AdMobManager.show();
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * If no recording ever started, mFileName is null, so Done does nothing and the screen stays
	 * open.
	 */
	public void onClickDone(View v)
	{
		stopRecording();

		if (!TextUtils.isEmpty(mFileName))
		{
			Intent intent = new Intent();
			intent.putExtra("audiopath", mFileName);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public void onClickCancel(View v)
	{
		stopRecording();
		finish();
	}

	public void onClickRecord(View v)
	{
		if (isReadyToRecord)
		{
			mTextCommand.setText("Recording....");
			isReadyToRecord = false;
			imageView.setImageBitmap(null);
			imageView.setBackgroundResource(R.drawable.mic_frame);
			// This cast assumes the mic_frame background is an AnimationDrawable.
			micAnimation = (AnimationDrawable) imageView.getBackground();
			// The start is posted to the view's queue so that it runs after the current UI pass.
			imageView.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (micAnimation != null)
					{
						micAnimation.start();
					}
				}
			});
			startRecording();
		}
		else
		{
			mTextCommand.setText("Press Mic to record voice");
			stopRecording();
			isReadyToRecord = true;
			if (micAnimation != null)
			{
				micAnimation.stop();
			}
		}
	}

	/**
	 * Set on each start and read again by the stop branch.
	 */
	private AnimationDrawable micAnimation;

	/**
	 * MediaRecorder needs this order: source, then output format, then output file and encoder,
	 * then prepare, then start.
	 */
	private void startRecording()
	{
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

		File dir = new File(Environment.getExternalStorageDirectory() + "/SlideShowAnimation/");
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		File saveLocation = new File(dir + "/Sound/");

		if (!saveLocation.exists())
		{
			saveLocation.mkdirs();
		}
		// The name is fixed, so each recording overwrites the previous sound.amr.
		File mFile = new File(saveLocation, "sound.amr");
		mFileName = mFile.getAbsolutePath();
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try
		{
			mRecorder.prepare();
		}
		catch (IOException e)
		{
			// An unprepared recorder cannot start. Nothing is recorded, so Done has no file to return.
			mRecorder.release();
			mRecorder = null;
			mFileName = null;
			return;
		}

		mRecorder.start();
	}

	private void stopRecording()
	{
		// The null check makes repeated calls harmless, for example Done after Record has already
		// stopped the recorder.
		if (mRecorder != null)
		{
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

}
