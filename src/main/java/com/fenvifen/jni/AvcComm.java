/*
 * Declares the Java face of a set of native libraries: a static initializer loads eight shared
 * libraries when the class is initialized, five String constants hold status codes, and every
 * other member is a static native method with no Java body. Each call goes straight through JNI
 * into those libraries, with no checking, queuing or locking on the Java side. The first call to
 * any native method triggers initialization and so pays the cost of loading. If a library did not
 * load, a method that needs it throws UnsatisfiedLinkError when called, not at startup.
 */
package com.fenvifen.jni;

/**
 * Under default JNI linking each native method is found by a symbol built from the package, class
 * and method name. Renaming or moving this class, or renaming a method, therefore breaks its link,
 * even though the Java code still compiles.
 */
public class AvcComm {
	
	static {
		// All eight loads share one try block, so the first load that fails skips every load after
		// it. For example, if "audec" fails, "SingleDecode" through "serialport" are never
		// attempted, even when their files are present.
		try{
			// A failed load throws UnsatisfiedLinkError, which is an Error, not an Exception. The
			// catch takes it too, so it is reported as a warning, not a class initialization failure.
			System.loadLibrary("MEDEC");
			System.loadLibrary("audec");
			System.loadLibrary("SingleDecode");
			System.loadLibrary("Avmedia");
			System.loadLibrary("netec");
			//rtc库
			System.loadLibrary("avconrtc");
			System.loadLibrary("avconsdk");
			System.loadLibrary("serialport");
		}catch(Exception | UnsatisfiedLinkError ex){
			// Only this fixed text is written. Neither the library name nor the caught error is
			// printed, so the output does not show which load failed.
			System.err.println("WARNING: Could not load library!");
		}
	}
	
	/**
	 * These are compile-time String constants, so their values are copied into the code that reads
	 * them. Reading them therefore does not initialize this class or trigger the library loads.
	 * Being Strings ("1" to "5"), they are compared by content with equals, not as numbers.
	 */
	public final static String STATUS_CALLUSER_OFFLINE = "1";
	public final static String STATUS_CALLUSER_ONLINE = "2";
	public final static String STATUS_CALLUSER_WAIT = "3";
	public final static String STATUS_CALLUSER_GIVEUP = "4";
	public final static String STATUS_CALLUSER_ANSWER = "5";
	
	//获取MCU IP
	public static native String GetMCUAddr();
	//获取MCU ID
	public static native String GetMCUID();
	/**
	 * GetMCUPort, StartRecAudio, AddMcuAddr and GetMCUType return int, and GetMCUAddr, GetMCUID
	 * and GetDomain return String. Every other method here returns void and so hands no result
	 * back to its caller directly.
	 */
	public static native int GetMCUPort();
	public static native String GetDomain();
	public static native int StartRecAudio();
	/**
	 * The event setters take a plain Object, so the compiler accepts any object and checks nothing
	 * about what methods it has. Whatever the native side expects of that object is not expressed
	 * in Java.
	 */
	public static native void SetSysEvent(Object event);
	public static native void SetRecEvent(Object event);
	public static native void SetMmsEvent(Object event);
	public static native void SetImsEvent(Object event);
	public static native void SetMonEvent(Object event);
	public static native void Connect(String hostip, int hostport);
	/**
	 * As with the event setters, context and widgetMgr are typed Object, so passing the wrong kind
	 * of object is not caught at compile time.
	 */
	public static native void Start(Object context, Object widgetMgr, String pkgName, int sdkInt, boolean isExportMode);
	public static native void Stop();
	public static native void SetUseMcu(boolean bUse);
	//设置当前的组ID
	public static native void SetActiveGroupID(String szGroupID);
	//设置状态信息
	public static native void SetStates(String strID, String strState);
	public static native void Login(String user, String password, String status, String domain, String markName, boolean anonymous, boolean serviceManager);
	public static native void Logout(String user);
	//获取在线类别信息
	public static native void GetOnlineType(String user);
	public static native void Disconnect();
	//设置状态
	public static native void SetStatus(String status);
	//获取在线用户数
	public static native void GetOnlineUserCount();
	public static native void PutClientMsg(String todev, String type, String msg);
	public static native void SendCallBackResult(String nodeId, boolean result);
	//发送脱机消息
	public static native void SendOfflineMessage(String userid, String idplatform, String bzdz);
	public static native void SendOnlineMessage(String fromid, String toid, String url, String path);
	public static native void SetServiceStatus(String nodeId, String deptId, int state, int lastState, int seconds);
	public static native void ConfirmIDMsg(String userid, boolean result);
	public static native void SendData(String nodeId, String data, String cmdType);
	//获取脱机消息
	public static native void GetOfflineMessages();
	//获取系统消息
	public static native void GetSystemMessages(String userID);
	public static native void StartCall(String fromid, String touser);
	public static native void Start3GC();
	public static native void Stop3GC(String userID);
	public static native void HangupCall(String userId, String nodeId);
	public static native void ResponseCall(String userID, String nodeID, boolean result);
	public static native void SendResultToCaller(String calledid, String connectid, String icserial, String mediatype, String audiotype, String videotype);
	public static native void Invite(String userID, String password, boolean noParties, int place);
	public static native void Handle(int code, boolean enable);
	public static native void StartHandle(int code);
	public static native void StopHandle(int code);
	public static native void CancelCallCenter(String nodeId, String businessId, String callId);
	public static native void Reject(String userID, String nodeID, String sn);
	//获取服务列表
	public static native void GetSvrList();
	public static native void SetTr1Info(String nodeId, String cpu, String memory, String network);
	//请求联系人列表
	public static native void GetContacts();
	//请求联系人资料
	public static native void GetContactInfo(String account);
	public static native void AdmitContact(String myid, String userid);
	public static native void ApplyContact(String myid, String userid);
	//删除单个联系人
	public static native void RemoveContact(String userid);
	//调整联系人的组ID
	public static native void ChangeContactGroup(String userid, String groupid);
	//调整组序号
	public static native void ChangeGroupIndex(String groupid, int groupindex);
	//增加一个组
	public static native void AddGroup(String groupname, int groupindex);
	//删除单个组
	public static native void RemoveGroup(String groupid);
	//修改组名
	public static native void ChangeGroupName(String groupid, String groupname);
	//查询联系人
	public static native void SearchContact(String id, String name, String note, String uno, String cardid, String mobile, int pgsize, int pgindex, int stype);
	//查询设备信息
	public static native void SearchDevInfo(String dev_id, String user_id);
	public static native void GetContact(String id);
	//获取组列表
	public static native void GetGroups();
	public static native void GetAD(String s);
	public static native void GetADXML(String id);
	public static native void SetImage(String key, String path);
	public static native void GetImage(String url);
	public static native void GetUpdateResource(String nodeId);
	//更新资源结束
	public static native void UpdateResourceFinish(String nodeId);
	public static native void SaveConfVersionStream();
	public static native void SaveConfTempletStream();
	public static native void SaveConfRoomInfoStream();
	public static native void SaveConfWindowStream(String ailme,int iwindow,int irow,int icol,boolean iplaymember);
	public static native void GetRooms();
	public static native void SetTemplet(int temptype,int iwindow,int irow,boolean byvideo,int isession);
	public static native void InitRoomInfo(String time,String membercount,String shutime);
	public static native void ClearRoomInfo();
	public static native void SetCurrentScreenID(String type,int page,int iscreen);
	public static native void JudgeService(String serverId,String nodeId,int satisfaction,int seconds);
	/**
	 * JNI passes arguments by position, and many of these parameters share the String type. A
	 * swapped pair still compiles, so the argument order must match the native implementation
	 * exactly.
	 */
	public static native void SendIDText(String name,String sex,String natice,String birth,String address,String number,String faceid,String begtime,String endtime,String pidhash,String result);
	public static native void SendIDImg(String idphote,String livephoto,String command,String action,String posx,String posy);
	public static native void OpenIDIdentify(String golastate);
	public static native void Dispose(String yeil,String state,String arg,String prg);
	public static native void GetShareImage(String path);
	public static native void Base64SendFile(String nodeId, String filename, String sessid, String userTag);
	public static native void GetOrgDepartItems(String deptid_level, String count);
	public static native void GetMobChannels();
	public static native void ApplyMobileChannelControl();
	public static native void HandleApplyMobileChannelControl(String userid,boolean result);
	public static native void ReleaseMobileChannelControl();
	public static native void GetTime();
	public static native void GetMyPriv();
	public static native void StartPersonalRoom(String name);
	public static native void StopPersonalRoom(String id);
	public static native void CloseMediaSender();
	public static native void GetCallCenterServiceItem();
	public static native void GetVersion(String version);
	public static native void CloseMediaReciever();
	/**
	 * This is the only parameter typed with a class from this package. The listener must be a
	 * concrete subclass of McuTest, which forces all seven of its abstract callbacks to be
	 * implemented.
	 */
	public static native void OpenMcuTest(McuTest listener);
	public static native void GetMyInfo();
	public static native void GetMonDevCount(String groupid);
	public static native void StartCCBCall(String toId,String toNode,String fromName,String businessName,String fromId,String time,String businessId,String flag,int timeout);
	public static native void GetOrgs();
	public static native void DevOffline(String devid);
	public static native void StartMcuTest();
	public static native void BCCard(String memberId,int cardIndex,int chType,int wstate,int hstate,String tempinfo);
	public static native void SetFullScreen(String str, int row, int col, int isfull, boolean isaudio);
	public static native void DragWindow(int id, int w, int h, int borderwidth);
	public static native void GetMonDevInfo(String groupid);
	public static native void SetRecvVideoMode(int mode);
	public static native void SetSerialServerIP(String nodeId, String userId, String serialServerIP);
	public static native void SetCardName(int cardid, String name);
	public static native void SetCard(int cardid, int m_iCameraCBType);
	/**
	 * level is a 64-bit Java long, passed as a JNI jlong, unlike the int parameters used elsewhere
	 * in this class.
	 */
	public static native void SetCardAudioItem(int cardid, long level);
	public static native void GetSerialServerIP(String deviceId);
	public static native void SetPersonalRoomMemberType(String roomid, String userid, int membertype);
	public static native void GetPersonalRoomMember(String roomid,String userid);
	public static native void CloseScrnSender();
	public static native void FeedBackSender(boolean isHardCodec, int width, int height, int frameRate, int bitRate);
	public static native void CloseFile(String filename, int filesize);
	public static native void GetBusinessInfo(String nodeId, String to, String callid, boolean anonymous);
	public static native void GetWebHttpPort();
	public static native void GetAVSet(String user, String name, int vquality, boolean issend);
	public static native void RenamePersonalRoom(String roomid, String roomname);
	public static native void GetCallDepartsItems(String nodeid);
	public static native void GetBusinessOffLine(String nodeId, String businessId, int callId);
	public static native void OpenDevChan(boolean ispush, int width, int height, int frame, int keyfrm);
	public static native void DevOnline(String deviceId, String devicePwd, String deviceName, String androidId, String userId);
	public static native void StopMcuTest();
	public static native void SetCallService(String nodeId,String businessId,String userId,String callId);
	public static native void GetNodeID();
	public static native void OpenMediaSender(boolean isHardCodec, int width, int height, int frameRate, int bitRate);
	public static native void GetQueueWaitTime(String nodeId);
	public static native void GetPersonalRoomGroup(String groupid);
	public static native void EndComment(String nodeId);
	/**
	 * vset and aset are passed as int[] references, and the signature fixes no length for either.
	 * A null array is not rejected on the Java side.
	 */
	public static native void SetAVSet(String to, String from, int vquality, int[] vset, int[] aset, boolean isreceive);
	public static native void StartConfAVRec(String confid,String path,String user,String nodeid,String audio,String video,String text,String lib,String html5,String timeid,String mcuid,String flag);
	public static native void ExitRoom(String domain,String roomId,String tag,boolean type);
	public static native void GetMonGroupInfo(String groupid);
	public static native void DevLogin(String deviceId, String devicePwd, String deviceName, String androidId);
	public static native void AdmitJoinConf(String nodeId, String userName, boolean audio, boolean video, String callId, String subscriberId, String confId);
	public static native void ApplyJoinConf(String nodeId, String subNodeId);
	public static native void AddPersonalRoomMember(String roomId, String userId, String name, int type);
	public static native void AddPersonalRoom(String name);
	public static native void StartConfRecord(String fileName,String part,String parter);
	public static native void SetVideoProtocol(String protocol);
	public static native void GetCardList();
	public static native void FeedBackReciever();
	public static native void StartWaitingComment2Server(String str);
	public static native void DelPersonalRoom(String id);
	public static native void DelPersonalRoomMember(String id,String appid);
	public static native void CloseAudioP2P();
	/**
	 * The addresses and ports here are Strings, whereas Connect's hostport and AddMcuAddr's port
	 * are ints. Callers must format the numbers as text before passing them.
	 */
	public static native void OpenAudioP2P(String nodeId,String natAddr,String natPort, String localAddr, String localPort,String mcuId,String mcuAddr,String mcuPort,String audioId);
/**
 * This takes the same parameters, in the same order, as OpenAudioP2P, plus a trailing videoId.
 */
public static native void OpenMediaReciever(String nodeId,String natAddr,String natPort, String localAddr, String localPort,String mcuId,String mcuAddr,String mcuPort,String audioId,String videoId) ;
	public static native void Kickout(String f);
	public static native void CloseDevChan();
	public static native void OpenScrnSender(boolean bScreen,int nScreen);
	public static native void SendUserData(String touser,String userdata);
	/**
	 * Returns an int whose meaning is defined only on the native side; nothing here maps it to
	 * success or failure.
	 */
	public static native int AddMcuAddr(String ip, int port);
	public static native void SetAudioProtocol(String protocol);
	public static native void RestartOK(String infoid,int currentstatus);
	public static native void ApplyCallCenter(String nodeId, String businessId, String callId, boolean enable);
	public static native void CCCard(String memberId, int cardIndex, int chType);
	public static native void CloseMcuTest();
	public static native void DevLogout();
	public static native void EnterRoom(String domain, String roomId, String password, String groupId, boolean presider);
	public static native int GetMCUType();
	public static native void GetMonChlInfo(String groupid);
	public static native void GetPersonalRoom();
	public static native void MeetingRecord(String roomid, String userid, String action);
	public static native void SendRoomMsg(String roomid, String msg, boolean toAll);
	public static native void SetSendVideo(boolean send);
	public static native void StopConfRecord(String fileName, String part);
	public static native void StopRecAudio();
}
