/*
 * Sends messages to the Android log under one fixed tag. The INFO, DEBUG and VERBOSE flags are
 * read once from Log.isLoggable at class load, so callers can test them before building costly
 * messages.
 */
package com.mirovik.inputmethod.VIME;

import android.util.Log;

public class Logger {
	private static final String LOG_TAG = "KoreanIme";
	
	public static final boolean INFO = Log.isLoggable(LOG_TAG, Log.INFO);
	public static final boolean DEBUG = Log.isLoggable(LOG_TAG, Log.DEBUG);
	public static final boolean VERBOSE = Log.isLoggable(LOG_TAG, Log.VERBOSE);
	
	public static void e(String msg) {
		Log.e(LOG_TAG, msg);
	}
	
	public static void e(String msg, Throwable t) {
		Log.e(LOG_TAG, msg, t);
	}
	
	public static void w(String msg) {
		Log.w(LOG_TAG, msg);
	}
	
	public static void i(String msg) {
		Log.i(LOG_TAG, msg);
	}
	
	public static void d(String msg) {
		Log.d(LOG_TAG, msg);
	}
	
	public static void v(String msg) {
		Log.v(LOG_TAG, msg);
	}
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private Logger() {
	}
}
