package com.lorvibex.slideshowanimation.bean;

import com.lorvibex.slideshowanimation.R;

public class AppConstant {

	/**
	 * Background drawables in pager order; the pager's current page indexes this array.
	 */
	public static final int[] BACKGROUND = { R.drawable.background1, R.drawable.background2, R.drawable.background3 };
}
