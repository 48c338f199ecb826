/*
 * Callback contract for handing an image path string to an implementer.
 */
package com.lorvibex.slideshowanimation.bean;

public interface SetImagePath {

	public void setPath(String imagePath);
}
