/*
 * Stores and reads the user name in a private SharedPreferences file named "setting", which is
 * fetched from the application object on each call, so no state is held in this class.
 */
package com.callalix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvifen.base.AvcApp;

/**
 * 保存在应用 SharedPreferences 中的设置。
 */
public class PrefsSetting {

	private final static String PREFS_NAME = "setting";

	private final static String KEY_USER_NAME = "userName";

	private static SharedPreferences getPrefs() {
		return AvcApp.the().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存用户名
	 * 
	 * @param name
	 */
	public static void saveUserName(String name) {
		// commit writes synchronously on the calling thread before returning, and its success flag
		// is ignored here.
		getPrefs().edit().putString(KEY_USER_NAME, name).commit();
	}

	/**
	 * 获取用户名，未保存时返回""
	 * 
	 * @return
	 */
	public static String getUserName() {
		return getPrefs().getString(KEY_USER_NAME, "");
	}
}
