/*
 * Receives connection and call events and hands them to a single AvcCore. Each server-state
 * callback sets the matching McuState on the core, each call callback forwards its ids to the
 * core, and the remaining callbacks do nothing. One shared instance is created on the first call
 * to the(), and the core passed at that point is kept for the instance's whole life.
 */
package com.fenvifen.jni;

import com.fenvifen.base.AvcCore;
import com.fenvifen.constant.McuState;

public class NetworkCommEvent
{
	static final String TAG = "NetworkCommEvent";

	private static NetworkCommEvent mEvent;
	private AvcCore core;
	
	/**
	 * Later calls return the first instance and ignore their core argument, so passing a different
	 * AvcCore afterwards has no effect.
	 */
	public static NetworkCommEvent the(AvcCore core){
		if(mEvent==null){
			mEvent = new NetworkCommEvent(core);
		}
		return mEvent;
	}
	
	private NetworkCommEvent(AvcCore core){
		this.core = core;
	}
	
	public void OnServerReconnected(){
		core.setMcuState(McuState.MCU_SERVER_RECONNECTED);
	}
	public void OnServerBusy(){
		core.setMcuState(McuState.MCU_SERVER_BUSY);
	}
	public void OnServerConnecting()
	{
		core.setMcuState(McuState.MCU_SERVER_CONNECTING);
	}
	public void OnServerFailed(){
		core.setMcuState(McuState.MCU_SERVER_FAILED);
	}
	/**
	 * errcode and domain are not passed on, so every disconnect sets the same state whatever its
	 * cause.
	 */
	public void OnServerDisconnected(int errcode, String domain){
		core.setMcuState(McuState.MCU_SERVER_DISCONNECTED);
	}
	public void OnServerConnected(){
		core.setMcuState(McuState.MCU_SERVER_CONNECTED);
	}
	
	public void OnSvrItem(String svrip, String sv, String mcuport, int strsvrport, int category) {
		
	}

	public void OnSvrItemEnd() {
		
	}

	public void OnUserData(String data){
		
	}
	
	/////////////////音频消息/////////////////////////
	public void OnP2PAudioStart(String data){
		
	}
	/////////////////音频消息/////////////////////////
	public void OnP2PAudioStop(String data){
		
	}
	/////////////////音频消息/////////////////////////
	public void OnP2PAudioChange(String data){
		
	}
	
	/**
	 * membername is dropped; only memberId, nodeid and isAgree reach the core.
	 */
	public void OnCallProcess(String memberId, String nodeid, String membername,
								boolean isAgree) {
		core.onServerAnswer(memberId, nodeid, isAgree);
	}

	/**
	 * timeAutoAnswer is not forwarded, so the core receives only the node, user and business
	 * details.
	 */
	public void OnRequestMulti(String nodeid, String userId, String userName, String businessId, String businessName, String timeAutoAnswer)
	{		
		core.onCallRequest(nodeid, userId, userName, businessId, businessName);
	}

	public void OnServerRealTime(String cmd) {
		core.onMcuTime(cmd);
		
	}

	public void OnHangupCall(String nodeID) {
		core.onCallHangup(nodeID);
		
	}

	public void OnRecvMpsAVSetData(int[] aHandles, int[] aProcNo) {
		
	}
}
