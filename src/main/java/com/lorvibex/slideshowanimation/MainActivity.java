/*
 * Collects the image paths that GalleryActivity sends back, one per successful pick, keeps the
 * count label in step, and starts SelectAnimationActivity with the whole list as the "arrayImage"
 * extra. onCreate finds the label before its first showCount call and reports a screen view to the
 * application's tracker. The add-photo click and onActivityResult are paired by REQUEST_PHOTO.
 */
package com.lorvibex.slideshowanimation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * The launcher: keeps the photos the user has chosen and passes them on to the animation screen.
 */
public class MainActivity extends Activity
{
	/**
	 * Request code that lets onActivityResult tell the gallery's reply apart from other results.
	 */
	private static final int REQUEST_PHOTO = 0;

	private ArrayList<String> mImageList = new ArrayList<String>();
	private TextView mTextCount;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mTextCount = (TextView) findViewById(R.id.textView_count);
		// Shows "0 photos chosen" at start; it needs mTextCount, so it must come after
		// findViewById.
		showCount();

		Tracker tracker = ((ApplicationController) getApplication()).getTracker();
		tracker.setScreenName("MainActivity");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	public void onClickAddPhoto(View v)
	{
		startActivityForResult(new Intent(this, GalleryActivity.class), REQUEST_PHOTO);
	}

	public void onClickNext(View v)
	{
		// SelectAnimationActivity reads the first image, so at least one must be chosen.
		if (mImageList.isEmpty())
		{
			Toast.makeText(this, "Add a photo first", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, SelectAnimationActivity.class);
		intent.putExtra("arrayImage", mImageList);
		startActivity(intent);
	}

	public void onClickMyVideos(View v)
	{
		startActivity(new Intent(this, ViewCreationScreen.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK)
		{
			// Each OK result appends one path, so picking the same image twice lists it twice.
			mImageList.add(data.getStringExtra("path"));
			showCount();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showCount()
	{
		mTextCount.setText(mImageList.size() + " photos chosen");
	}
}
