/*
 * Full-screen picker that lets GalleryView fill the photo layouts and the horizontal list.
 * GalleryView reports the chosen path back through setPath. The screen then returns that path as
 * the "path" extra with RESULT_OK and closes. The static finish flag lets this screen close itself
 * on resume when the flag is -1.
 */
package com.lorvibex.slideshowanimation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rennero.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvibex.slideshowanimation.adapter.GalleryView;
import com.lorvibex.slideshowanimation.bean.SetImagePath;

import it.sephiroth.android.library.widget.HListView;

public class GalleryActivity extends Activity implements SetImagePath
{
	private HListView mBottomListView;
	private GalleryView mGalleryPhoto;
	private LinearLayout mLinearLayoutGalleryPhotos;
	private LinearLayout mLinearNext;
	/**
	 * Static, so its value outlives any single instance of this screen.
	 */
	public static int finish = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery);
		mBottomListView = (HListView) findViewById(R.id.hListView1);
		mLinearLayoutGalleryPhotos = (LinearLayout) findViewById(R.id.layoutGalleryPhoto);
		mLinearNext = (LinearLayout) findViewById(R.id.scollBottom);

		mGalleryPhoto = new GalleryView(this, mLinearLayoutGalleryPhotos, this, mBottomListView, mLinearNext);
		// Clears a -1 left by an earlier instance; otherwise the new screen would close on its
		// first resume.
		finish = 0;

		Tracker tracker = ((ApplicationController) getApplication()).getTracker();
		tracker.setScreenName("GalleryActivity");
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
		// When an ad is ready, Back shows it, closes the screen and consumes the key; otherwise
		// the default Back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (AdMobManager.isReady(getApplication()))
			{
				AdMobManager.show();
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		// Refreshed on every resume, so the gallery reloads each time the user comes back to it.
		mGalleryPhoto.refresh();
		if (finish == -1)
			finish();
		super.onResume();
	}

	@Override
	public void setPath(String path)
	{

		Intent intent = new Intent();
		intent.putExtra("path", path);
		setResult(RESULT_OK, intent);
		finish();
	}
}
