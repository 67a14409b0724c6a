/*
 * Callbacks for an update check, its download progress, install and errors.
 */
package com.fenvifen.listeners;

public interface UpdateListener{
	void onUpdate(String urlStr, String md5, String ver, boolean forcedUpdate);
	void onProgess(int value);
	void onInstall(int errno);
	void onException(String error);
}
