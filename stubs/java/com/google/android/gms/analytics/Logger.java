package com.google.android.gms.analytics;

/**
 * Stand-in for the analytics logger (analytics service, not served): keeps the level it is given.
 */
public class Logger {

	private int logLevel;

	public void setLogLevel(int level) {
		logLevel = level;
	}
}
