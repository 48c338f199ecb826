/*
 * Shows a drawable resource scaled to fit the view, centred, with a frame drawable drawn
 * underneath and the image inset within it. setImageResource only records the id, and decoding,
 * scaling and both rectangles are worked out in onSizeChanged. So the id must be set before the
 * view is sized, and a later change shows only after the next size change. onDraw paints nothing
 * until that first sizing has produced a bitmap.
 */
package com.lorvibex.slideshowanimation.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorvibex.slideshowanimation.R;
import com.lorvibex.slideshowanimation.utils.ScalingUtilities;

public class CustomPager extends View {

	Bitmap mBmp;
	Paint mPaint;
	Context mContext;

	private int mResourceId;
	int left, top;
	Rect dst;
	Drawable border;

	public CustomPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mPaint = new Paint();
	}

	public CustomPager(final Context context) {
		super(context);
		mContext = context;
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (mBmp != null) {
			border.draw(canvas);
			canvas.drawBitmap(mBmp, null, dst, mPaint);
		}
	}

	public void setImageResource(final int resourceId) {
		mResourceId = resourceId;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes at a quarter of each dimension, one sixteenth of the pixels, before the bitmap
		// is fitted to the view.
		opt.inSampleSize = 4;

		mBmp = BitmapFactory.decodeResource(getResources(), mResourceId, opt);
		mBmp = ScalingUtilities.createScaledBitmap(mBmp, w, h,
				ScalingUtilities.ScalingLogic.FIT);
		// Centring offsets: a 400x300 view holding a fitted 400x200 bitmap gives left 0 and top
		// 50.
		left = (w - mBmp.getWidth()) / 2;
		top = (h - mBmp.getHeight()) / 2;

		border = getResources().getDrawable(R.drawable.bg_frames);
		// image is drawn 10px inside the frame border
		dst = new Rect(left + 10, top + 10, left + mBmp.getWidth() - 10, top
				+ mBmp.getHeight() - 10);

		border.setBounds(left, top, left + mBmp.getWidth(),
				top + mBmp.getHeight());
	}
}
