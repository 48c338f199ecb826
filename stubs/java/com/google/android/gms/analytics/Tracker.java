package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics tracker (analytics service, not served): logs each hit on the device
 * and sends nothing anywhere.
 */
public class Tracker {

	private final String trackingId;
	private String screenName;
	private boolean advertisingIdCollection;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.d("Tracker", trackingId + " " + screenName + " " + hit);
	}
}
