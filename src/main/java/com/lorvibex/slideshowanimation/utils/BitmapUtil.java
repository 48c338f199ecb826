package com.lorvibex.slideshowanimation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

public class BitmapUtil {

	/**
	 * Decodes the image file at path, or, when fromPath is false, the file behind uri, sampled
	 * down by powers of two while it stays at least reqWidth x reqHeight. Null when it can't be
	 * decoded.
	 */
	public static Bitmap getBitmapFromUri(Context context, int reqWidth, int reqHeight, boolean fromPath, Uri uri,
			String path) {
		if (!fromPath) {
			path = AudioUtil.getPath(context, uri);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A new transparent width x height bitmap with the image scaled to fit inside it, aspect ratio
	 * kept, centred.
	 */
	public static Bitmap fitToViewByRect(Bitmap bitmap, int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		float fittedWidth = bitmap.getWidth() * scale;
		float fittedHeight = bitmap.getHeight() * scale;
		float left = (width - fittedWidth) / 2;
		float top = (height - fittedHeight) / 2;
		new Canvas(result).drawBitmap(bitmap, null, new RectF(left, top, left + fittedWidth, top + fittedHeight),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
