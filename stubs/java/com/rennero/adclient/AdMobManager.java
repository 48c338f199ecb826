package com.rennero.adclient;

import android.app.Application;

/**
 * Stand-in for the ad service's client (not rebuilt here): no ad is ever loaded, so none is ready
 * and none is shown.
 */
public class AdMobManager {

	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
		// No ad is loaded, so there is nothing to show.
	}
}
