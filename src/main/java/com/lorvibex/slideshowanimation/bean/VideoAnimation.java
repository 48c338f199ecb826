/*
 * Integer codes for seven animation styles, numbered 1 to 7; the class holds nothing else.
 */
package com.lorvibex.slideshowanimation.bean;

public class VideoAnimation {

	public static final int STAR_ZOOM = 1;
	public static final int SKEW_DISTORT = 2;
	public static final int ROTATE = 3;
	public static final int REVEAL_TOP = 4;
	public static final int REVEAL_BOTTOM = 5;
	public static final int OPEN_DOOR = 6;
	public static final int CUBE_SCALE = 7;

}
