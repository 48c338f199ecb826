package com.lorvibex.slideshowanimation;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
