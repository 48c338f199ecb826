/*
 * Previews the first chosen image with one of seven animations and forwards the choice. It reads
 * image paths from the "arrayImage" extra. It decodes the first path at the size of the display
 * and, once layout is done, hands the bitmap and the current animation type to AnimView. Each
 * thumbnail click stores a VideoAnimation constant and switches the preview to it. Next passes
 * that type and the path list to SelectMusicActivity.
 */
package com.lorvibex.slideshowanimation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rennero.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvibex.slideshowanimation.bean.VideoAnimation;
import com.lorvibex.slideshowanimation.utils.BitmapUtil;
import com.lorvibex.slideshowanimation.view.AnimView;

import java.util.ArrayList;

public class SelectAnimationActivity extends Activity implements View.OnClickListener
{

	private DisplayMetrics displayMetrics;
	private Bitmap mBitmap;
	ArrayList<String> mList = new ArrayList<String>();
	ImageView mImageRotate, mImageOpenDoor, mImageSkewDistort, mImageViewCube, mImageRevealTop, mImageViewRevealBottom, mImageViewStarZoom;
	private AnimView mAnimView;
	private RelativeLayout mRootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_animation);
		// At least one path is required: a missing or empty list makes the get(0) call below fail.
		mList = getIntent().getStringArrayListExtra("arrayImage");
		mImageRotate = (ImageView) findViewById(R.id.imageViewRotate);
		mImageOpenDoor = (ImageView) findViewById(R.id.imageViewOpenDoor);
		mImageSkewDistort = (ImageView) findViewById(R.id.imageViewSkewDistort);
		mImageViewCube = (ImageView) findViewById(R.id.imageViewCube);
		mImageRevealTop = (ImageView) findViewById(R.id.imageViewRevealTop);
		mImageViewRevealBottom = (ImageView) findViewById(R.id.imageViewRevealBottom);
		mImageViewStarZoom = (ImageView) findViewById(R.id.imageViewStarZoom);
		mRootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
		mAnimView = (AnimView) findViewById(R.id.animView);

		mImageRotate.setOnClickListener(this);
		mImageSkewDistort.setOnClickListener(this);
		mImageViewCube.setOnClickListener(this);
		mImageRevealTop.setOnClickListener(this);
		mImageViewRevealBottom.setOnClickListener(this);
		mImageViewStarZoom.setOnClickListener(this);
		mImageOpenDoor.setOnClickListener(this);
		displayMetrics = getResources().getDisplayMetrics();
		// The bitmap is decoded once at the display size, for example 1080 by 1920 pixels.
		mBitmap = BitmapUtil.getBitmapFromUri(this, displayMetrics.widthPixels, displayMetrics.heightPixels, true, null, mList.get(0));
		// Waits for the first layout so AnimView has its size before it gets the bitmap.
		mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				// The listener is removed first so that setBitmap runs only once, even though
				// later layouts happen.
				mRootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mAnimView.setBitmap(mBitmap, animationType);

			}
		});

		Tracker tracker = ((ApplicationController) getApplication()).getTracker();
		tracker.setScreenName("SelectAnimationActivity");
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
			// When an ad is ready, Back shows it and closes the screen; otherwise the default
			// handling runs.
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
	 * Field initializers run before onCreate, so the preview starts with STAR_ZOOM until a
	 * thumbnail is tapped.
	 */
	int animationType = VideoAnimation.STAR_ZOOM;

	@Override
	public void onClick(View v)
	{
		// Each case stores the type before it changes the preview, so Next forwards exactly what
		// is on screen. Ids not listed here change nothing.
		switch (v.getId())
		{
		case R.id.imageViewStarZoom:
			animationType = VideoAnimation.STAR_ZOOM;
			mAnimView.changeAnimation(animationType);
			break;
		case R.id.imageViewSkewDistort:
			animationType = VideoAnimation.SKEW_DISTORT;
			mAnimView.changeAnimation(animationType);
			break;

		case R.id.imageViewRotate:
			animationType = VideoAnimation.ROTATE;
			mAnimView.changeAnimation(animationType);
			break;
		case R.id.imageViewRevealTop:
			animationType = VideoAnimation.REVEAL_TOP;
			mAnimView.changeAnimation(animationType);
			break;
		case R.id.imageViewRevealBottom:
			animationType = VideoAnimation.REVEAL_BOTTOM;
			mAnimView.changeAnimation(animationType);
			break;
		case R.id.imageViewOpenDoor:
			animationType = VideoAnimation.OPEN_DOOR;
			mAnimView.changeAnimation(animationType);
			break;
		case R.id.imageViewCube:
			animationType = VideoAnimation.CUBE_SCALE;
			mAnimView.changeAnimation(animationType);
			break;
		default:
			break;
		}
	}

	/**
	 * This screen is not finished here, so Back from the music screen returns to this one with the
	 * choice kept.
	 */
	public void onClickNext(View v)
	{
		Intent intent = new Intent(SelectAnimationActivity.this, SelectMusicActivity.class);
		intent.putExtra("animationtype", animationType);
		intent.putExtra("arrayImage", mList);
		startActivity(intent);
	}

}
