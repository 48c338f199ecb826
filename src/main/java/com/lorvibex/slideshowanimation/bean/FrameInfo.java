/*
 * Holds a single frame resource id through a getter and setter.
 */
package com.lorvibex.slideshowanimation.bean;

public class FrameInfo {

	private int frameResourceId;

	public int getFrameResourceId() {
		return frameResourceId;
	}

	public void setFrameResourceId(int frameResourceId) {
		this.frameResourceId = frameResourceId;
	}
}
