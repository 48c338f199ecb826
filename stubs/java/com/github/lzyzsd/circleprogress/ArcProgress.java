package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the circle-progress library's ArcProgress (not served): an open arc filled in
 * proportion to the progress (0-100), the percentage in its middle and the bottom text below.
 */
public class ArcProgress extends View {

	private static final float ARC_ANGLE = 270f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int progress;
	private String bottomText = "";

	/**
	 * The layout attributes reach only View here, while the library's ArcProgress reads its own
	 * arc colours, sizes, angle and text from them.
	 */
	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = getWidth() / 12f;
		float startAngle = 270 - ARC_ANGLE / 2;
		arcRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.DKGRAY);
		canvas.drawArc(arcRect, startAngle, ARC_ANGLE, false, paint);
		paint.setColor(Color.WHITE);
		canvas.drawArc(arcRect, startAngle, ARC_ANGLE * progress / 100, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() / 5f);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, paint);
		paint.setTextSize(getHeight() / 10f);
		canvas.drawText(bottomText, getWidth() / 2f, getHeight() - stroke, paint);
	}
}
