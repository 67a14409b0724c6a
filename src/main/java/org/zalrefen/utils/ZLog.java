/*
 * Wraps android.util.Log so that a message is written only when the shared static level reaches
 * the threshold of the method called. setLogLevel changes that level for every caller at once, and
 * a level of 0 or below silences even e.
 */
package org.zalrefen.utils;

public class ZLog
{
	// Higher values enable more verbose output: 1 = error ... 5 = verbose
	private static int logLevel = 1;

	public static void setLogLevel(int level)
	{
		logLevel = level;
	}

	public static int getLogLevel()
	{
		return logLevel;
	}

	public static void v(String tag, String msg)
	{
		if (logLevel >= 5)
			android.util.Log.v(tag, msg);
	}

	public static void v(String tag, String msg, Throwable tr)
	{
		if (logLevel >= 5)
			android.util.Log.v(tag, msg, tr);
	}

	public static void d(String tag, String msg)
	{
		if (logLevel >= 4)
			android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr)
	{
		if (logLevel >= 4)
			android.util.Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg)
	{
		if (logLevel >= 3)
			android.util.Log.i(tag, msg);
	}

	/**
	 * This overload has package access, unlike the others, so code outside org.zalrefen.utils
	 * cannot call it.
	 */
	static void i(String tag, String msg, Throwable tr)
	{
		if (logLevel >= 3)
			android.util.Log.i(tag, msg, tr);
	}

	public static void w(String tag, String msg)
	{
		if (logLevel >= 2)
			android.util.Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr)
	{
		if (logLevel >= 2)
			android.util.Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg)
	{
		if (logLevel >= 1)
			android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		if (logLevel >= 1)
			android.util.Log.e(tag, msg, tr);
	}
}
