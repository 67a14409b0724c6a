package com.fenvifen.jni;

import com.fenvifen.base.AvcCore;
import com.fenvifen.bean.CardItem;
import com.fenvifen.bean.GroupMember;
import com.fenvifen.bean.RoomGroup;
import com.fenvifen.bean.RoomInfor;

/**
 * Receives conference events such as the room list, groups, members, cards and service
 * pause/resume, and forwards the ones it handles to the core. The others are accepted and ignored.
 * The process shares one instance of this class.
 */
public class NetworkMMSEvent {

	static final String TAG = "NetworkMMSEvent";
	private AvcCore core;

	private static NetworkMMSEvent mEvent;

	/**
	 * Creates the instance on the first call only. Later calls ignore their core argument and
	 * return the first instance.
	 */
	public static NetworkMMSEvent the(AvcCore core) {
		if (mEvent == null)
			mEvent = new NetworkMMSEvent(core);
		return mEvent;
	}

	private NetworkMMSEvent(AvcCore core) {
		this.core = core;
	}
	
	// --- 会议事件 ---
	//--会议室列表。

	/**
	 * 房间列表回调函数
	 * 
	 * @param roomID
	 *            会议ID
	 * @param roomName
	 *            会议名
	 * @param roomDesc
	 *            会议描述
	 * @param roomType
	 *            会议类型
	 * @param password
	 *            会议密码
	 * @param allNum
	 *            会议总人数
	 * @param onlineNum
	 *            会议在线人数
	 * @param startTime
	 *            开始时间
	 * @param stopTime
	 *            结束时间
	 */
	public void OnRoomItem(String roomID, String roomName, String roomDesc,
			int roomType, String password, int allNum, int onlineNum,
			String startTime, String stopTime) {
		// Runs once per room, copying each field into a fresh RoomInfor. OnRoomListEnd does
		// nothing, so nothing in this class marks the end of the list.
		RoomInfor roomInfor = new RoomInfor();
		roomInfor.setRoomID(roomID);
		roomInfor.setRoomName(roomName);
		roomInfor.setRoomDesc(roomDesc);
		roomInfor.setRoomType(roomType);
		roomInfor.setPassword(password);
		roomInfor.setAllNum(allNum);
		roomInfor.setOnlineNum(onlineNum);
		roomInfor.setStartTime(startTime);
		roomInfor.setStopTime(stopTime);
		
		core.setRoomInfor(roomInfor);
	}

	/**
	 * 房间列表回调结束函数
	 */
	public void OnRoomListEnd() {
	}

	/**
	 * 会议进入回调函数
	 * 
	 * @param errCode
	 *            错误码
	 * @param roomID
	 *            会议ID
	 * @param roomName
	 *            会议名
	 * @param doMain
	 *            会议所在域
	 * @param activeGrpID
	 *            当前组ID
	 */
	public void OnRoomEnter(int errCode, String roomID, String roomName,
			String doMain, String activeGrpID) {
		// All values pass straight through, including a non-zero error code.
		core.OnRoomEnter(errCode, roomID, roomName, doMain, activeGrpID);
	}

	/**
	 * 会议室退出回调函数
	 * 
	 * @param errCode
	 *            退出原因
	 * @param tag
	 */
	public void OnRoomExit(int errCode, String tag) {
		core.onRoomExit(errCode, tag);
	}

	/**
	 * 会议邀请回调函数
	 * 
	 * @param inviter
	 *            邀请人名
	 * @param roomID
	 *            会议ID
	 * @param groupID
	 *            组ID
	 * @param roomName
	 *            会议名
	 * @param password
	 *            密码
	 * @param roomDoamin
	 *            会议所在域
	 * @param inviterID
	 *            邀请人ID
	 * @param inviterNodeID
	 *            邀请人节点ID
	 * @param presider
	 *            是否主持人
	 */
	public void OnRoomInvite(String inviter, String roomID, String groupID,
			String roomName, String password, String roomDoamin, String inviterID,
			String inviterNodeID, boolean presider) {
		core.onRoomInvite(inviter, roomID, groupID, roomName, password, roomDoamin,
				inviterID, inviterNodeID, presider);
	}

	/**
	 * 会议拒绝回调函数
	 * 
	 * @param roomDoamin
	 *            会议所在域
	 * @param roomID
	 *            会议ID
	 * @param inviteeID
	 *            被邀请人ID
	 * @param inviteeName
	 *            被邀请人名
	 */
	public void OnRoomReject(String roomDoamin, String roomID, String inviteeID,
			String inviteeName) { 
	}

	/**
	 * 会议成员状态回调函数
	 * 
	 * @param gID
	 *            成员所在组ID
	 * @param memID
	 *            会议成员ID
	 * @param nodeID
	 *            会议成员节点ID
	 * @param memType
	 *            会议成员类型
	 * @param status
	 *            会议成员状态
	 */
	public void OnRoomMemStatus(String gID,	String memID, String nodeID, int memType, int status) {
		// Only the group ID, member ID and status reach the core. nodeID and memType are dropped.
		core.onRoomMemStatus(gID, memID, status);
	}

	// -- 会议组列表
	public void OnRoomGroupItem(String strRoomID, String strGroupID,
			String strGroupName, String strParentID, int nLevelid, int nOrderid,
			int nCurscrid, int[] arrScrn1, int[] arrScrn2, int[] arrScrn3,
			int[] arrScrn4) {
		
		// Runs once per group. The four screen arrays are handed to the RoomGroup as received.
		RoomGroup roomGroup = new RoomGroup();
		roomGroup.setRoomID(strRoomID);
		roomGroup.setGroupID(strGroupID);
		roomGroup.setGroupName(strGroupName);
		roomGroup.setParentID(strParentID);
		roomGroup.setLevelid(nLevelid);
		roomGroup.setOrderid(nOrderid);
		roomGroup.setCurscrid(nCurscrid);
		roomGroup.setArrScrn1(arrScrn1);
		roomGroup.setArrScrn2(arrScrn2);
		roomGroup.setArrScrn3(arrScrn3);
		roomGroup.setArrScrn4(arrScrn4);
		
		core.setRoomGroup(roomGroup);
	}

	public void OnRoomMemberItem(String memID, String memName,
			int memType, String nodeID, String gid, int status,
			int audCount, int vidCount, String natAddr, String localAddr,
			int localPort, String svrAddr, String svrID, int svrPort) {
		// Runs once per member, and each member is added to the core. OnRoomMemberListEnd does
		// nothing.
		GroupMember groupMember = new GroupMember();
		groupMember.setMemID(memID);
		groupMember.setMemName(memName);
		groupMember.setMemType(memType);
		groupMember.setNodeID(nodeID);
		groupMember.setGid(gid);
		groupMember.setStatus(status);
		groupMember.setAudCount(audCount);
		groupMember.setVidCount(vidCount);
		groupMember.setNatAddr(natAddr);
		groupMember.setLocalAddr(localAddr);
		groupMember.setLocalPort(localPort);
		groupMember.setSvrAddr(svrAddr);
		groupMember.setSvrID(svrID);
		groupMember.setSvrPort(svrPort);
		
		core.addGroupMember(groupMember);
	}

	public void OnRoomMemberListEnd() {
	}

	// 会议室消息。
	public void OnRoomMsg(String head, String body) {
	}

	// 上墙
	/**
	 * 会议卡片回调函数
	 * 
	 * @param memID
	 *            会议成员ID
	 * @param cardIndex
	 *            卡片序号
	 * @param cardName
	 *            卡片名
	 * @param cardType
	 *            卡片类型
	 * @param chID
	 *            通道ID
	 * @param chType
	 *            通道类型
	 * @param mcuAddr
	 *            MCU地址
	 * @param mcuID
	 *            MCU ID
	 * @param mcuPort
	 *            MCU端口
	 */
	public void OnCardItem(String memID, int cardIndex, String cardName,
			String cardType, String chID, int chType, String mcuAddr,
			String mcuID, int mcuPort) {
		// Each card in the list is added to the core. OnBCCard below updates a card instead of
		// adding one.
		CardItem cardItem = new CardItem();
		cardItem.setMemID(memID);
		cardItem.setIndex(cardIndex);
		cardItem.setCardName(cardName);
		cardItem.setCardType(cardType);
		cardItem.setChID(chID);
		cardItem.setChType(chType);
		cardItem.setMcuAddr(mcuAddr);
		cardItem.setMcuID(mcuID);
		cardItem.setMcuPort(mcuPort);
		
		core.addCardItem(cardItem);

	}

	/**
	 * 会议卡片回调结束函数
	 */
	public void OnCardListEnd() {
	}

	/**
	 * 会议属性回调函数
	 * 
	 * @param roomID
	 *            会议ID
	 * @param groupID
	 *            组ID
	 * @param keyword
	 *            参数名
	 * @param parameter
	 *            参数值
	 * @param adminID
	 *            管理员ID
	 */
	public void OnSetMeetingParameter(String roomID, String groupID,
			String keyword, String parameter, String adminID) { 
	}


	/**
	 * 会议窗口变动回调函数
	 * 
	 * @param memID
	 *            会议成员ID
	 * @param nodeID
	 *            会议成员节点ID
	 * @param chID
	 *            通道ID
	 * @param index
	 *            卡片序号
	 * @param chType
	 *            通道类型
	 * @param scrnID
	 *            屏幕ID
	 * @param winID
	 *            窗口ID
	 */
	public void OnBCCard(String memID, String nodeID, String chID,
			int index, int chType, int scrnID, int winID,
			String natAddr, String localAddr, int localPort, String mcuAddr,
			String mcuID, int mcuPort) {
		// Reuses CardItem for a window change. It sets node, screen, window and address fields but
		// no card name or type, and it goes to updateCardItem rather than addCardItem.
		CardItem cardBC = new CardItem();
		cardBC.setMemID(memID);
		cardBC.setIndex(index);
		cardBC.setChID(chID);
		cardBC.setChType(chType);
		cardBC.setMcuAddr(mcuAddr);
		cardBC.setMcuID(mcuID);
		cardBC.setMcuPort(mcuPort);
		cardBC.setNodeID(nodeID);
		cardBC.setScrnID(scrnID);
		cardBC.setWinID(winID);
		cardBC.setNatAddr(natAddr);
		cardBC.setLocalAddr(localAddr);
		cardBC.setLocalPort(localPort);
		
		core.updateCardItem(cardBC);
	}

	/**
	 * 关闭会议卡片回调函数
	 * 
	 * @param memID
	 *            会议成员ID
	 * @param index
	 *            卡片序号
	 * @param chType
	 *            通道类型
	 */
	public void OnCCCard(String memID, int index, int chType) { 
	}

	/**
	 * 会议成员切换场景回调函数(仅针对场景)
	 * 
	 * @param preScrnID
	 *            原场景ID
	 * @param curScrnID
	 *            当前场景ID
	 */
	public void OnSetCurrentScreenID(int preScrnID, int curScrnID) { 
	}

	/**
	 * 拖动窗口回调函数
	 * 
	 * @param fromScrnID
	 *            源场景
	 * @param fromWinID
	 *            源窗口
	 * @param toScrnID
	 *            目标场景
	 * @param toWinID
	 *            目标窗口
	 */
	public void OnDragWindow(int fromScrnID, int fromWinID, int toScrnID,
			int toWinID) { 
	}
	

	/**
	 * 会议窗口模板变动回调函数
	 * 
	 * @param scrID
	 *            场景ID
	 * @param temID
	 *            模板ID
	 * @param temType
	 *            模板类型
	 * @param temWinNum
	 *            窗口数量
	 */
	public void OnSetTemplet(int scrID, int temID, int temType,
			int temWinNum) { 
	}

	public void OnStartHandle(int hid, int time) { 
	}

	public void OnStopHandle(int hid, int total, int count) { 
	}

	/**
	 * 取个人会议室
	 * 
	 * @param roomID
	 *            会议号
	 * @param grpID
	 *            分组ID
	 * @param meettingName
	 *            会议名
	 * @param haveFrame
	 * @param status
	 *            状态
	 */
	public void OnGetPersonalRoom(String roomID,
			String grpID, String meettingName, boolean haveFrame, int status) {
	}

	public void OnGetPersonalRoomEnd() {
	}

	public void OnGetPersonalRoomGroup(String roomID, String pid,
			String gid, String gname, int levelID, int orderID) {
	}

	public void OnGetPersonalRoomGroupEnd(String strRoomID) {
	}

	public void OnGetPersonalRoomMember(String strRoomID, String strGroupID,
			String strMemberID, int memType) {
	}

	public void OnGetPersonalRoomMemberEnd(String strRoomID, String strGroupID) {
	}

	/**
	 * 增加个人会议室
	 * 
	 * @param strRoomID
	 *            会议号
	 * @param strGroupID
	 *            分组ID
	 * @param strMeetingName
	 *            会议名
	 * @param strOwnerID
	 *            创建者ID
	 */
	public void OnAddPersonalRoom(String strRoomID, String strGroupID,
			String strMeetingName, String strOwnerID) {
	}

	public void OnDelPersonalRoom(String strRoomID) {
	}

	public void OnRenamePersonalRoom(String strRoomID, String strMeetingName) {
	}

	public void OnAddPersonalRoomMember(String strRoomID, String strGroupID,
			String strMemberID, int usMemberType, boolean bSuccessFlag) {
	}

	public void OnSetPersonalRoomMemberType(String strRoomID, String strMemberID,
			int usMemberType) {
	}

	public void OnDelPersonalRoomMember(String strRoomID, String strMemberID) {
	}

	public void OnAddPersonalRoomGroup(String roomID, String gid,
			String gname, String domain) {
	}

	public void OnAddPersonalRoomGroupEnd(String strRoomID) {
	}

	public void OnStopPersonalRoom(String strRoomID) {
	}

	public void OnGetAppointRoomOnlineMember(String strRoomID, String strMemberID) {
	}

	public void OnGetAppointRoomOnlineMemberInfo() {
	}

	public void OnNotifyPersonalAdminMeetingStart(String strRoomID) {
	}

	/**
	 * 申请移动终端管理员权限
	 * 
	 * @param applyID
	 *            申请人ID
	 * @param roomID
	 *            会议ID
	 */
	public void OnApplyMobileChannelControl(String applyID, String roomID) {
	}

	/**
	 * 申请移动终端管理员权限回复
	 * 
	 * @param adminID
	 *            管理员ID
	 * @param roomID
	 *            会议ID
	 * @param success
	 *            是否通过
	 */
	public void OnHandleApplyMobileChannelControl(String adminID,
			String roomID, boolean success) {
	}

	/**
	 * 归还移动终端管理员权限
	 * 
	 * @param roomID
	 */
	public void OnReleaseMobileChannelControl(String roomID) {
	}

	public void OnGetSerialServerIP(String serialServerIP) {
		core.setSerialServerIP(serialServerIP);
	}

	public void OnRecvAVSetData(String mid, String gid,
			String chid, int[] vset, int[] aset, int vDevNum,
			int[] vDevIsHD, int[] vDevHasYasuo) {
	}

	/**
	 * 接收文件回调函数
	 */
	public void OnFileIdentifica(String fileID, boolean isTransSus) {
	}

	public void OnCustomerInfo(String nowAddress, String phone) {
	}

	/**
	 * 用户定义文本消息
	 */
	public void OnUserData(String data) {
	}
	
	/**
	 * 坐席暂停
	 */
	public void OnPauseService(String userID) {
		// Pause and resume share one core call. true marks a pause, and OnReverService passes
		// false.
		core.onServerPauseOrRever(userID, true);
	}
   
	/**
	 * 坐席服务
	 */
	public void OnReverService(String userID) {
		core.onServerPauseOrRever(userID, false);
	}
}
