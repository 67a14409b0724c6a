/*
 * Receives recording callbacks and passes the conference recording status code on to the shared
 * AvcCore; the audio/video recording status callback does nothing.
 */
package com.fenvifen.jni;

import com.fenvifen.base.AvcCore;

public class NetworkRECEvent {

	static final String TAG = "NetworkRECEvent";
	private AvcCore core;
   
	private static NetworkRECEvent mEvent;

	/**
	 * Only the first call's core is kept; later calls return the existing instance unchanged.
	 */
	public static NetworkRECEvent the(AvcCore core) {
		if (mEvent == null)
			mEvent = new NetworkRECEvent(core);
		return mEvent;
	}

	private NetworkRECEvent(AvcCore core) {
		this.core = core;
	}
	
	/**
	 * 会议录像回调函数
	 * @param errCode 
	 */
	public void OnConfRecStatus(int errCode) {
		core.OnConfRecStatus(errCode);
	}
	
	public void OnConfRecAVStatus(int errCode) {
	}
}
