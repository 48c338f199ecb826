package com.lorvibex.slideshowanimation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lorvibex.slideshowanimation.bean.VideoAnimation;
import com.lorvibex.slideshowanimation.utils.BitmapUtil;

/**
 * This class have all the code for animation depending on type passed in setBitmap() function And also
 * it have all the functions for supportive image effects.
 * In order to add new animation need to take care of following steps
 *  1. Create new Animation case in animation variable (mentioned below)
 *  2. See if any special attributes need to be initialized in init() function and declare them.
 *  3  call changeAnimation() function to change animation at runtime
 */
public class AnimView extends View {

    /**
     * Global fields
     */
    private Bitmap mBitmap;
    private Paint mPaint;
    private Rect destRect;
    Rect destRect1;
    Rect destRect2;
    /**
     * Common fields
     */
    private int animationType;
    private int rectWidth;
    private int rectHeight;
    private float skewFactor;
    private float scaleFactor;
    private int rotateFactor;
    private int startAngle;
    private float startSkew;
    private int rowsCount;
    private int breakCount;
    private float startScale;
    private Bitmap tempBmp;
    public static final int STAR_OPP_ANGLE = 72;
    public static final int STAR_ANGLE_HALF = 18;
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 360;
    /**
     * Specific fields
     */
    int counter = 0;
    int curtainStep = 0;
    Rect srcRect;
    Rect srcRect2;
    /**
     * Frame counters: starStep drives the star (1), blindStep the blinds (4 and 5), and curtainStep
     * and counter the curtain (6). init resets only the ones its type uses.
     */
    int blindStep = 1;
    int starStep = 0;
    Canvas canvas;
    int left;
    int top;
    int right;
    int bottom;
    Rect r;
    /**
     * Handler for invalidating view & resetting view's canvas
     */
    private Handler handler = new Handler(new Handler.Callback() {

        /* (non-Javadoc)
         * @see android.os.Handler.Callback#handleMessage(android.os.Message)
         */
        @Override
        public boolean handleMessage(Message msg) {
            postInvalidate();
            return false;
        }
    });

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public AnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set bitmap & animation type to desired values
     * @param bmp Bitmap Image
     * @param animation type of animation
     */
    public void setBitmap(Bitmap bmp, int animation) {
        // As in changeAnimation, a message left from the last bitmap would start a second chain.
        handler.removeCallbacksAndMessages(null);
        mBitmap = bmp;
        // The fit uses the current view size, so this gives the intended result only once layout
        // has set the width and height.
        mBitmap = BitmapUtil.fitToViewByRect(mBitmap, getWidth(), getHeight());
        init(animation);
        invalidate();
    }

			/*Private functions*/

    /**
     * This is place to initialize necessary values before starting any animation
     * Do not make any changes in animation cases
     * @param animation type of animation to prepare
     */
    private void init(int animation) {
        this.animationType = animation;
        // Types outside 1 to 7 reset nothing here and draw nothing in onDraw.
        switch (animationType) {
            /**
             * 1 = Star animation growing from the center of the view
             */
            case VideoAnimation.STAR_ZOOM:
                starStep = 1;
                break;

            /**
             * 2 = Distort the pixels into different directions in continuous fashion.
             */
            case VideoAnimation.SKEW_DISTORT:
                skewFactor = 0.1f;
                breakCount = 10;
                startSkew = 0;
                // With a 640×360 view each of the 10×10 tiles is 64×36. Integer division drops any
                // remainder at the right and bottom edges.
                rectWidth = getWidth() / breakCount;
                rectHeight = getHeight() / breakCount;
                break;

            /**
             * 3 = Rotate original image for given number of degree
             */
            case VideoAnimation.ROTATE:
                rotateFactor = 5;
                startAngle = 0;
                break;

            /**
             * 4 = animation for pulling down the Blind
             */
            case VideoAnimation.REVEAL_TOP:
                blindStep = 1;
                break;

            /**
             * 5 = animation for pulling up the Blind
             */
            case VideoAnimation.REVEAL_BOTTOM:
                blindStep = 1;
                break;

            /**
             * 6 = animation for pulling curtain
             */
            case VideoAnimation.OPEN_DOOR:
                counter = 0;
                curtainStep = 0;
                srcRect = new Rect(0, 0, 100, 100);
                destRect1 = new Rect(0, 0, 100, 100);
                srcRect2 = new Rect(0, 0, 100, 100);
                destRect2 = new Rect(0, 0, 100, 100);
                mPaint = new Paint();
                break;

            /**
             * 7 = animation for increasing size of all pixels
             */
            case VideoAnimation.CUBE_SCALE:
                scaleFactor = 0.1f;
                rowsCount = 10;
                startScale = 0.1f;
                rectWidth = getWidth() / rowsCount;
                rectHeight = getHeight() / rowsCount;
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    @SuppressLint("DrawAllocation")
		protected void onDraw(Canvas canvas) {

        if (mBitmap != null) {

            switch (animationType) {

                case VideoAnimation.STAR_ZOOM: {
                    // Show Bitmap in the shape of star starting from center of the screen
                    int side = 0;
                    double bigA = 0;
                    int min = 0;
                    //to keep increasing size of star
                    side = mBitmap.getHeight() / 30 * (starStep + 1);
                    int left = (getWidth() / 2) - (side / 2);
                    int right = left + side;
                    int top = (getHeight() / 2) - (side / 2);
                    int bottom = top + side;
                    r = new Rect(left, top, right, bottom);
                    Path p = new Path();
                    min = Math.min(r.width(), r.height());
                    // 18° and 72° are the pentagram angles. For min = 100, bigA ≈ 32.5,
                    // littleA + littleB ≈ 50.6 and littleB ≈ 38.2, so the side tips sit about
                    // 50.6 px either side of centre and 38 px down.
                    double bigHypot = min / (Math.cos(Math.toRadians(STAR_ANGLE_HALF)));
                    bigA = min * (Math.tan(Math.toRadians(STAR_ANGLE_HALF)));
                    double littleHypot = (bigHypot / (2 + (Math.cos(Math.toRadians(STAR_OPP_ANGLE))) + (Math.cos(Math.toRadians(STAR_OPP_ANGLE)))));
                    double littleA = (littleHypot * (Math.cos(Math.toRadians(STAR_OPP_ANGLE))));
                    double littleB = (littleHypot * (Math.sin(Math.toRadians(STAR_OPP_ANGLE))));
                    int x = 0, y = 0;
                    x = r.left + (r.width() / 2);
                    y = r.top;
                    // The path runs apex, bottom-right, left tip, right tip, bottom-left, apex,
                    // which joins the five points in one stroke as a pentagram.
                    p.moveTo(x, y);
                    p.lineTo((int) (x + bigA), (int) (y + min));
                    p.lineTo((int) (x - littleA - littleB), (int) (y + littleB));
                    p.lineTo((int) (x + littleA + littleB), (int) (y + littleB));
                    p.lineTo((int) (x - bigA), (int) (y + min));
                    p.lineTo(x, y);
                    p.close();
                    // starStep runs from 1 to 20, giving 20 clipped frames 100 ms apart before the
                    // full image is drawn.
                    if (starStep <= 20) {
                        // The clip is set before save(), so restore() does not lift it. It stays
                        // in force for the rest of this onDraw.
                        canvas.clipPath(p);
                        canvas.save();
                        canvas.drawBitmap(mBitmap, new Matrix(), null);
                        canvas.restore();
                        starStep++;
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else {
                        canvas.drawBitmap(mBitmap, 0, 0, null);
                    }
                    break;
                }

                case VideoAnimation.SKEW_DISTORT:


                    for (int i = 0; i < breakCount; i++) {
                        for (int j = 0; j < breakCount; j++) {
                            // createBitmap needs each tile inside mBitmap, so the bitmap must be
                            // at least breakCount × rectWidth by breakCount × rectHeight, and
                            // those sizes are taken from the view.
                            tempBmp = Bitmap.createBitmap(mBitmap, i * rectWidth,
                                    j * rectHeight, rectWidth, rectHeight);
                            tempBmp = getSkewed(tempBmp, startSkew);
                            canvas.save();
                            canvas.drawBitmap(tempBmp, i * rectWidth, j
                                    * rectHeight, null);
                            canvas.restore();
                        }
                    }
                    // startSkew rises from 0 in steps of 0.1, which gives about 11 skewed frames.
                    // Float rounding decides whether a frame near 1.0 is drawn.
                    if (startSkew <= 1f) {
                        startSkew = startSkew + skewFactor;
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else
                        canvas.drawBitmap(mBitmap, 0, 0, null);
                    break;

                case VideoAnimation.ROTATE:

                    canvas.save();
                    canvas.rotate(startAngle, getWidth() / 2, getHeight() / 2);
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    canvas.restore();
                    // Going from 0 to 360 in 5° steps takes 72 increments 50 ms apart, about 3.6
                    // s.
                    if (startAngle < 360) {
                        startAngle = startAngle + rotateFactor;
                        handler.sendEmptyMessageDelayed(0, 50);
                    } else
                        canvas.drawBitmap(mBitmap, 0, 0, null);
                    break;

                case VideoAnimation.REVEAL_TOP:
                    // PULL DOWN BLIND EFFECT
                    int newHeight = (mBitmap.getHeight() / 10) * (blindStep + 1);
                    int yDistance = mBitmap.getHeight() - newHeight;
                    srcRect = new Rect(0, yDistance, mBitmap.getWidth(), mBitmap.getHeight());
                    canvas.drawBitmap(mBitmap, srcRect, srcRect, new Paint());
                    if (blindStep <= 8) {
                        blindStep++;
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else
                        canvas.drawBitmap(mBitmap, 0, 0, null);
                    break;

                case VideoAnimation.REVEAL_BOTTOM:
                    //PULL UP EFFECT
                    newHeight = (mBitmap.getHeight() / 10) * (blindStep + 1);
                    srcRect = new Rect(0, 0, mBitmap.getWidth(), newHeight);
                    // srcRect spans the full width, so xDistance is always 0 and destRect equals
                    // srcRect. The strip grows down from the top.
                    int xDistance = (mBitmap.getWidth() - srcRect.width()) / 2;
                    int xAxis = xDistance + srcRect.width();
                    destRect = new Rect(xDistance, 0, xAxis, newHeight);
                    canvas.drawBitmap(mBitmap, srcRect, destRect, new Paint());
                    if (blindStep <= 8) {
                        blindStep++;
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else
                        canvas.drawBitmap(mBitmap, 0, 0, null);
                    break;

                case VideoAnimation.OPEN_DOOR:
                    // CURTAIN EFFECT
                    int pixelMove = mBitmap.getWidth() / 2 / 17;
                    int left = 0;
                    int right = left + (mBitmap.getWidth() / 2);
                    int top = 0;
                    int bottom = top + mBitmap.getHeight();
                    srcRect.left = left;
                    srcRect.top = top;
                    srcRect.right = right;
                    srcRect.bottom = bottom;
                    destRect1.left = left - counter;
                    destRect1.top = top;
                    destRect1.right = right - counter;
                    destRect1.bottom = bottom;
                    left = mBitmap.getWidth() / 2;
                    right = left + (mBitmap.getWidth() / 2);
                    top = 0;
                    bottom = top + mBitmap.getHeight();
                    srcRect2.left = left;
                    srcRect2.top = top;
                    srcRect2.right = right;
                    srcRect2.bottom = bottom;
                    destRect2.left = left + counter;
                    destRect2.top = top;
                    destRect2.right = right + counter;
                    destRect2.bottom = bottom;
                    canvas.drawBitmap(mBitmap, srcRect, destRect1, mPaint);
                    canvas.drawBitmap(mBitmap, srcRect2, destRect2, mPaint);
                    if (curtainStep <= 35) {
                        counter = counter + pixelMove;
                        curtainStep++;
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else
                        canvas.drawBitmap(mBitmap, 0, 0, null);
                    break;

                case VideoAnimation.CUBE_SCALE:
                    for (int i = 0; i < rowsCount; i++) {
                        for (int j = 0; j < rowsCount; j++) {
                            tempBmp = Bitmap.createBitmap(mBitmap, i * rectWidth,
                                    j * rectHeight, rectWidth, rectHeight);
                            tempBmp = getScaled(tempBmp, startScale);
                            canvas.save();
                            canvas.drawBitmap(tempBmp, i * rectWidth, j
                                    * rectHeight, null);
                            canvas.restore();
                        }
                    }
                    // startScale runs from 0.1 to about 1.1 in steps of 0.1, and each scaled tile
                    // is drawn from its own top-left corner.
                    if (startScale <= 1.1f) {
                        startScale = startScale + scaleFactor;
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else
                        canvas.drawBitmap(mBitmap, 0, 0, null);
                    break;

            }
        }
        super.onDraw(canvas);
    }

    /**
     * This function is usefull to change or switch from currently working animation to new one.
     * @param animation new animation type to start
     */
    public void changeAnimation(int animation) {
        // Every animated onDraw queues its own next message, so a leftover message would start a
        // second chain and double the frame rate.
        handler.removeCallbacksAndMessages(null);
        init(animation);
        invalidate();
    }
			/*Utility functions*/

    public Bitmap getSkewed(Bitmap bitmap, float skewFactor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preSkew(skewFactor, skewFactor);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                false);
        return result;
    }


    public Bitmap getScaled(Bitmap bitmap, float scaleFactor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scaleFactor, scaleFactor);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                false);
        return result;
    }

}
