/*
 * Device event sink bound to one AvcCore through the same singleton, where the core from the first
 * call wins. Online and login results are forwarded as their int codes, while data, offline and
 * logout events are ignored.
 */
package com.fenvifen.jni;

import com.fenvifen.base.AvcCore;

public class NetworkDEVEvent
{
	static final String TAG = "NetworkDEVEvent";

	private static NetworkDEVEvent mEvent;
	private AvcCore core;
	
	public static NetworkDEVEvent the(AvcCore core){
		if(mEvent==null){
			mEvent = new NetworkDEVEvent(core);
		}
		return mEvent;
	}
	
	private NetworkDEVEvent(AvcCore core){
		this.core = core;
	}
	
	public void OnDevData(String data)
	{
	}
	public void OnDevOffline()
	{
	}
	public void OnDevOnline(int nResult) {
		core.onDeviceOnline(nResult);
	}

	public void OnLogout(int nResult, String extraInfo) {
		
	}

	public void OnLogin(int nResult) {
		core.onDeviceLogin(nResult);
	}
}
