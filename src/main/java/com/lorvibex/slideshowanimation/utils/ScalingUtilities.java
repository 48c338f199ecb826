package com.lorvibex.slideshowanimation.utils;

import android.graphics.Bitmap;

public class ScalingUtilities {

	/**
	 * FIT keeps the whole image inside the destination size.
	 */
	public enum ScalingLogic {
		FIT
	}

	/**
	 * Scales to fit inside dstWidth x dstHeight with the aspect ratio kept. The result has the
	 * fitted size, e.g. 400x100 into 200x200 gives 200x50.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(),
				(float) dstHeight / unscaledBitmap.getHeight());
		int width = Math.max(1, Math.round(unscaledBitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(unscaledBitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
	}
}
