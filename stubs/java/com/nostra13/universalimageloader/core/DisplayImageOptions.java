package com.nostra13.universalimageloader.core;

/**
 * Stand-in for Universal Image Loader's display options: the images shown while loading and for
 * an empty path, and whether the path is a video whose frame is shown.
 */
public class DisplayImageOptions {

	final int stubImage;
	final int imageForEmptyUri;
	final boolean videoType;

	private DisplayImageOptions(Builder builder) {
		stubImage = builder.stubImage;
		imageForEmptyUri = builder.imageForEmptyUri;
		videoType = builder.videoType;
	}

	public static class Builder {

		private int stubImage;
		private int imageForEmptyUri;
		private boolean videoType;

		public Builder showStubImage(int stubImageRes) {
			stubImage = stubImageRes;
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			imageForEmptyUri = imageRes;
			return this;
		}

		public Builder setVideoType(boolean videoType) {
			this.videoType = videoType;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
