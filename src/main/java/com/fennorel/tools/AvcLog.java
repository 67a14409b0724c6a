/*
 * Static wrappers over android.util.Log; debug messages are always logged, while verbose and
 * warning messages are logged only when mIsRelease is false.
 */
package com.fennorel.tools;

import android.util.Log;

public class AvcLog {
	public static boolean mIsRelease = true;

	public static void printe(String tag, String msg) {
	}

	public static void printd(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void printi(String tag, String msg) {
	}

	public static void printv(String tag, String msg) {
		if (!mIsRelease)
			Log.v(tag, msg);
	}

	public static void printw(String tag, String msg) {
		if (!mIsRelease) {
			Log.w(tag, msg);
		}
	}

}
