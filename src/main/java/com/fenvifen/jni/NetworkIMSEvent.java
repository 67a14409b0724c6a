package com.fenvifen.jni;

import com.fenvifen.base.AvcCore;
import com.fenvifen.bean.Business;
import com.fenvifen.bean.BusinessCategoriy;
import com.fenvifen.bean.FtpBean;
import com.fenvifen.bean.ShareImageBean;
import com.fenvifen.utils.AvcLog;

/**
 * Receives IM, call-center and advert events and turns the ones it handles into core calls. Every
 * other event is accepted and ignored. The process shares one instance of this class.
 */
public class NetworkIMSEvent {

	static final String TAG = "NetworkIMSEvent";
	private AvcCore core;

	private static NetworkIMSEvent mEvent;

	/**
	 * Creates the instance on the first call only. Later calls return that instance and ignore
	 * their core argument, so it keeps the core from the first call.
	 */
	public static NetworkIMSEvent the(AvcCore core) {
		if (mEvent == null)
			mEvent = new NetworkIMSEvent(core);
		return mEvent;
	}

	private NetworkIMSEvent(AvcCore core) {
		this.core = core;
	}

	// --- IM事件 ---

	/**
	 * 用户登录处理函数。
	 * @param errcode:登录错误码。
	 * @param userid:用户ID。
	 * @param nick:用户昵称。
	 */
	public void OnLogin(int errcode, String userid, String nick) {
		// The error code, user ID and nickname go to the core together. This handler does not
		// branch on the error code itself.
		core.setLoginState(errcode, userid, nick);
	}

	/**
	 * 注销回调函数
	 * @param errcode 注销错误码
	 */
	public void OnLogout(int errcode) {
	}

	/**
	 * 在线用户统计事件。
	 * @param count:用户统计数量。
	 */
	public void OnOnlineUserCount(int count) {
	}

	/**
	 * 好友头像事件。
	 * @param userid:好友代码。
	 * @param imgtype:图片类型。
	 * @param imgdata:图片数据。
	 */
	public void OnImage(String userid, String imgtype, byte[] imgdata) {
	}

	/**
	 * 好友状态。
	 * @param userid:用户ID。
	 * @param status:状态事件。
	 * @param nodeid:节点ID。
	 * @param nataddr:公网地址。
	 * @param localaddr:局域网地址。
	 * @param localport:端口号。
	 */
	public void OnStatus(String userid, String status, String nodeid,
			String nataddr, String localaddr, int localport) {
		// The core takes the node ID first, then the user ID, then the status, which is not this
		// callback's parameter order. The address and port fields are not passed on.
		core.onImUserStatus(nodeid, userid, status);
	}

	//-- IM好友列表 --
	/**
	 * 组项目事件。
	 * @param group:分组名。
	 * @param index:分组序号。
	 */
	public void OnGroupItem(String group, int index) {
	}

	/**
	 * 组项目结束。
	 */
	public void OnGroupItemEnd() {
	}

	/**
	 * 增加分组事件。
	 * @param group:分组名。
	 * @param index:分组序号。
	 */
	public void OnGroupAdd(String group, int index) {
	}

	/**
	 * 修改分组名。
	 * @param oldgroup:原逻辑组名。
	 * @param newgroup:新逻辑组名。
	 */
	public void OnGroupChangeName(String oldgroup, String newgroup) {
	}

	/**
	 * 修改分组序号事件。
	 * @param group:逻辑组名。
	 * @param index:逻辑组序号。
	 */
	public void OnGroupChangeIndex(String group, int index) {
	}

	/**
	 * 删除分组事件。
	 * @param group:逻辑组名。
	 */
	public void OnGroupRemove(String group) {
	}

	/**
	 *联系人事件
	 * @param contactid
	 * @param contactname
	 * @param groupid
	 * @param initiator
	 * @param acceptflag
	 * @param svrid
	 * @param svraddr
	 * @param svrport
	 * @param svrtype
	 * @param nodeid
	 * @param nataddr
	 * @param localaddr
	 * @param localport
	 * @param status
	 */
	public void OnContactItem(String contactid, String contactname,
			String groupid, String initiator, boolean acceptflag, String svrid,
			String svraddr, int svrport, String svrtype, String nodeid,
			String nataddr, String localaddr, int localport, String status) {
	}

	/**
	 * 联系人项目结束事件
	 */
	public void OnContactItemEnd() {
	}

	/**
	 * 申请添加联系人。
	 * @param contactid:联系人代码。
	 */
	public void OnContactApply(String contactid) {
	}

	/**
	 * 批准添加联系人。
	 * @param contactid:联系人代码。
	 */
	public void OnContactAdmit(String contactid) {
	}

	/**
	 * 移动联系人分组。
	 * @param contactid:联系人代码。
	 * @param group:分组名。
	 */
	public void OnContactChangeGroup(String contactid, String group) {
	}

	/**
	 * 删除联系人。
	 * @param contactid:联系人代码。
	 */
	public void OnContactRemove(String contactid) {
	}

	/**
	 * 联系人搜索。
	 * @param contactid
	 * @param contactname
	 * @param departName
	 * @param nodeid
	 * @param status
	 */
	public void OnContactSearch(String contactid, String contactname,
			String departName, String nodeid, String status) {
	}

	/**
	 * 联系人搜索结束。
	 */
	public void OnContactSearchEnd() {
	}

	/**
	 * 在线消息。
	 * @param data:消息数据。
	 */
	public void OnOnlineMessage(String data) {
	}

	/**
	 * 在线消息。
	 * @param contactid:发送者代码。
	 * @param contactname:发送者名称。
	 * @param nodeid:发送者节点ID。
	 * @param msgtype:消息类型。
	 * @param msgcontent:消息内容。
	 */
	public void OnOnlineMessage(String contactid, String contactname,
			String nodeid, String msgtype, String msgcontent) {
	}

	/**
	 * 离线消息。
	 * @param contactid:发送者代码。
	 * @param msgtype:消息类型。
	 * @param msgcontent:消息内容。
	 */
	public void OnOfflineMessage(String contactid, String msgtype, String msgcontent) {
	}

	/**
	 * 系统消息。
	 * @param adminname:管理员名。
	 * @param msgtype:消息类型。
	 * @param msgcontent:消息内容。
	 */
	public void OnSystemMessage(String adminname, String msgtype, String msgcontent) {
	}

	/**
	 * 系统消息结束。
	 */
	public void OnSystemMessageEnd() {
	}

	/**
	 * 企业列表开始。
	 */
	public void OnOrgListStart() {
	}

	/**
	 * 企事业单位。
	 * @param orgid:单位代码。
	 * @param orgname:单位名。
	 */
	public void OnOrgItem(String orgid, String orgname) {
	}

	/**
	 * 企事业单位结束。
	 */
	public void OnOrgItemEnd() {
	}

	/**
	 * 企事业单位部门。
	 * @param orgid
	 * @param departid
	 * @param departname
	 * @param levelid
	 * @param upgradeid
	 * @param orderid
	 */
	public void OnOrgDepartItem(String orgid, String departid,
			String departname, int levelid, String upgradeid, int orderid) {
	}

	/**
	 * 企事业单位部门结束。
	 * @param orgid
	 * @param departid
	 */
	public void OnOrgDepartItemEnd(String orgid, String departid) {

	}

	/**
	 * 企事业单位部门成员。
	 * @param userid
	 * @param username
	 * @param orgid
	 * @param departid
	 * @param nodeid
	 * @param status
	 */
	public void OnOrgDepartUserItem(String userid, String username,
			String orgid, String departid, String nodeid, String status) {

	}

	/**
	 * 企事业单位成员列表结束。
	 * @param orgid
	 * @param departid
	 */
	public void OnOrgDepartUserItemEnd(String orgid, String departid) {

	}

	/**
	 * 企事业单位结束事件。
	 */
	public void OnOrgListEnd() {

	}

	/**
	 * 企事业单位消息事件。
	 * @param orgid
	 * @param orgname
	 * @param msgtype
	 * @param msgcontent
	 */
	public void OnOrgMessage(String orgid, String orgname, String msgtype,
			String msgcontent) {
	}
	
	//-- AVCon事件 --  
	/**
	 * 
	 * @param updateTime  
	 * @param domain
	 */
	public void OnMonUpdateTime(String updateTime, String domain) {
	}

	/**
	 *  监控组管理。
	 * @param pid 父ID
	 * @param gid 组ID
	 * @param gname 组名
	 * @param levelid 级别
	 * @param orderid 顺序
	 */
	public void OnMonGrpItem(String pid, String gid, String gname, int levelid,
			String orderid) {
	}

	/**
	 * 监控组管理结束事件。
	 */
	public void OnMonGrpItemEnd() {
	}

	public void OnMonDevItem(String gid, String devid, String devname,
			String nodeid, String nataddr, int natport, String localaddr,
			int localport, int devtype, int orderid, String bindMemID, int nStatus, String termname, int termtype) {
	}

	public void OnMonDevItemEnd(String gid, String updateTime, boolean personalMeet) {
	}

	public void OnMonChlItem(String devid, String chid, String chname,
			int status, int audid, int vidid) {
	}

	public void OnMonChlItemChange(String devid, String chid, String chname,
			int status, int audid, int vidid) {
	}

	public void OnMonChlItemEnd() {
	}

	public void OnSearchDevInfo(String pid, String devid,
			String devname, int devtype, String nodeid,
			String bindMemID, int status, int termtype) {
	}

	public void OnSearchDevInfoEnd() {
	}

	public void OnMonDevCount(String groupid, int onlines, int alls,
			String domain) {
	}

	/**
	 * 主叫时回调函数
	 * @param userid 被叫用户ID
	 * @param nodeid 被叫节点ID
	 */
	public void OnCallRequest(String userid, String nodeid) {
	}
	
	/**
	 * 被叫时回调函数.
	 * @param userid 主叫用户ID
	 * @param nodeid 主叫节点ID
	 * @param agree	是否同意
	 */
	public void OnCallProcess(String userid, String nodeid, boolean agree) {
	}

	public void OnCallHangup() {
	}

	public void OnUserData(String userdata) {
		core.onUserData(userdata);
	}

	/**
	 * WEB服务事件
	 * @param url
	 */
	public void OnWEBServer(String url) {
	}

	public void OnGetAppointDomainRoomList(String roomid, String groupid,
			String membername, String membernode, int membertype,
			String userid, int audcount, int vidcount, String title,
			String roommaster) {
	}

	public void OnGetAppointDomainRoomListEnd(String collid, String attached) {
	}

	public void OnGetCallCenterServiceItem(String orgid, String departid,
			String userid, String username, String nodeid) {
	}

	public void OnGetCallCenterServiceItemEnd() {
	}

	public void OnIsCustomer(boolean customer) {
	}

	/**
	 * 获取相关频道数据信息，数据应该是 xml格式
	 * @param fromID 发送方ID
	 * @param xmlData 返回的xml信息
	 */
	public void OnGetXML(String fromID, String xmlData) {
	}

	/**
	 * 获取广告通知数据
	 * @param fromID 发送方ID
	 * @param xmlData xml信息
	 */
	public void OnGetADXML(String fromID, String xmlData) {
	}

	/**
	 * 获取消息接口
	 */
	public void OnGetClientMsg() {
	}

	/**
	 * 重启回调函数
	 */
	public void OnRestart() {
	}

	/**
	 * 接收后台发送的部门列表信息回调函数
	 * @param departs
	 */
	public void OnCallDepartsItems(String departs) {
	}

	/**
	 * 坐席回复回调函数。
	 * @param isAccept:是否批准申请。
	 * @param lineIndex: 排队序号。
	 */
	public void OnServiceReplyApply(boolean isAccept, int lineIndex) {
	}

	/**
	 * 呼叫序号更新回调函数
	 * @param lineIndex
	 */
	public void OnServiceLineIndex(int lineIndex) {
	}

	/**
	 * 坐席排队回调函数
	 * @param callcenterUserID
	 * @param serviceUserID
	 * @param serviceNodeID
	 * @param serviceUserName
	 */
	public void OnServiceLineUp(String callcenterUserID, String serviceUserID,
			String serviceNodeID, String serviceUserName) {
	}

	/**
	 * 评价回调函数。
	 * @param closeDelayTime:关闭延迟时间。
	 */
	public void OnRequestComment(int closeDelayTime) {
	}

	/**
	 * 客户端认证。
	 * @param strAuthKey
	 * @param strAuthConnection
	 */
	public void OnClientAuth(String strAuthKey, String strAuthConnection) {
	}

	/**
	 * 电子签名的文件路径。
	 * @param filepath
	 */
	public void OnGetBase64Sendfile(String filepath) {
		core.onGetSignFile(filepath);
	}

	/**
	 * This overload carries the offline flag and call ID. Only isOffline, lineIndex and callId
	 * reach the core, and the two-argument overload above does nothing.
	 */
	public void OnServiceReplyApply(boolean isAccept, boolean isOffline,
			int lineIndex, int callId) {
		
		core.onReply(isOffline, lineIndex, callId);
	}

	/**
	 * Unlike the one-argument form, which does nothing, this overload forwards the queue position
	 * together with its call ID.
	 */
	public void OnServiceLineIndex(int lineIndex, int callId) {
		
		core.onIndex(lineIndex, callId);
	}

	/**
	 * The core receives the service user's ID, node ID, name and the call ID. callcenterUserID is
	 * not forwarded.
	 */
	public void OnServiceLineUp(String callcenterUserID, String serviceUserID,
			String serviceNodeID, String serviceUserName, int callId) {
		
		core.onLineup(serviceUserID, serviceNodeID, serviceUserName, callId);
	}

	/**
	 * This and ONCCSLogin set the same call-center node ID, whichever event arrives last wins.
	 */
	public void OnGetNodeID(String nodeid) {
		core.setCallCenterNodeID(nodeid);
	}

	public void ONCCSLogin(String nodeid) {
		core.setCallCenterNodeID(nodeid);
	}

	public void ONCCSLogout() {
		// Clears the node ID set by OnGetNodeID or ONCCSLogin.
		core.setCallCenterNodeID(null);
	}

	public void ONCCSUpdateAd() {
		core.onUpdateAdvertInfo();
	}

	/**
	 * Runs once per shared image. Each item goes to the core as it arrives, and OnImageTipEnd
	 * closes the list.
	 */
	public void OnImageTipChange(String RESDIRID, String RESDIRFTP,
			String RESDIRNAME, String RESOURCEID, String RESOURCENAME,
			String RESOURCETYPE, String RESOURCEMD5) {
		ShareImageBean item = new ShareImageBean();
		item.setDirId(RESDIRID);
		item.setDirName(RESDIRFTP);
		item.setResourceId(RESOURCEID);
		item.setResourceMd5(RESOURCEMD5);
		item.setResourceName(RESOURCENAME);
		core.addImageItem(item);
	}

	/**
	 * Closes the image list with the FTP server settings for it.
	 */
	public void OnImageTipEnd(String address, String port, String sharedir,
			String upaccount, String uppassword, String downaccount,
			String downpassword) {
		FtpBean bean = new FtpBean();
		bean.setDir(sharedir);
		bean.setDownloadPassWord(downpassword);
		bean.setDownloadUserName(downaccount);
		bean.setHost(address);
		// The port falls back to 21 when the string is null, empty or not a decimal int: "abc"
		// gives 21, "2121" gives 2121. Integer.valueOf throws NumberFormatException for null as
		// well.
		int localport = 21;
		try {
			localport = Integer.valueOf(port);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		bean.setPort(localport);
		bean.setUploadUserName(upaccount);
		bean.setUploadPassWord(uppassword);
		core.addImageItemEnd(bean);
	}

	public void OnImageTipShow(String picID) {
		core.onImageResourceShow(picID);
	}

	public void OnGetTr1Info() {
		core.onSendDeviceInfo();
	}

	public void OnServiceOffLine() {
	}

	public void ONUpdateBusiness() {
		core.onUpdateBusinessInfo();
	}

	public void OnFileMessage(String fileid, String filelength, String pathname,
			String peernodeid, String mcuid, String mcuaddr, int mcuport,
			int mcutype) {
	}

	/**
	 * Builds one business and its category from string fields. Any numeric field that is null,
	 * empty or not an int becomes 0.
	 */
	public void OnGetBussinessItem(String businessName, String businessid,
			String businessOrderid, String groupName, String groupid,
			String groupOrderid, String time, String description, int nID) {
		// This is the category order, and it also scales the business order below.
		int top = 0;
		if (groupOrderid != null && !groupOrderid.equals("")){
			try {
				top = Integer.valueOf(groupOrderid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 业务排序号 = 分组排序号 * 1000 + 业务排序号
		int low = 0;
		// For example, groupOrderid "3" and businessOrderid "12" give 3012, so sorting by this
		// value keeps businesses grouped by category. Groups stay apart only while business orders
		// are within 0..999. If businessOrderid is missing or bad, low stays 0 with no group
		// offset. If only groupOrderid is bad, low is the business order alone.
		if (businessOrderid != null && !businessOrderid.equals("") ){
			try {
				low = Integer.valueOf(businessOrderid);
				low = low + top * 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		int groupid_int = 0;
		if (groupid != null && !groupid.equals("")){
			try {
				groupid_int = Integer.valueOf(groupid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		int businessid_int = 0;
		if (businessid != null && !businessid.equals("")) {
			try {
				businessid_int = Integer.valueOf(businessid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Business businessInfor = new Business();
		businessInfor.setName(businessName);
		businessInfor.setId(businessid_int);
		businessInfor.setOrderId(low);
		businessInfor.setTime(time);
		businessInfor.setDescription(description);
		businessInfor.setUseType(nID);
		
		// The category keeps the unscaled group order, while the business holds the combined one.
		BusinessCategoriy businessCategoriy = new BusinessCategoriy();
		businessCategoriy.setId(groupid_int);
		businessCategoriy.setName(groupName);
		businessCategoriy.setOrderId(top);
		
		// The category and business go to the core as a pair. OnGetBussinessItemEnd closes the
		// list.
		core.addBusinessItem(businessCategoriy,businessInfor);
		
	}

	public void OnGetBussinessItemEnd() {
		core.addBusinessItemEnd();
	}

	/**
	 * Handles one advert per callback. ADFILETIME defaults to 10 and ADORDERID to 0 when the
	 * string is null or not an int. The FTP fields of this call are not used.
	 */
	public void OnGetADXML(String ADDRESS, String PORT, String FTPDIR,
			String UPACCOUNT, String UPPASSWORD, String DOWNACCOUNT,
			String DOWNPASSWORD, String TYPE, String MODE, String ADFILENAME,
			String ADFILETYPE, String ADFILEMD5, String ADFILETIME,
			String ADORDERID, String ADID) {
		int time = 10;
		try {
			time = Integer.valueOf(ADFILETIME);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		int orderId = 0;
		try {
			orderId = Integer.valueOf(ADORDERID);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		core.addAdvertInfo(ADID, orderId, ADFILETYPE, ADFILEMD5, time, "0",
				ADFILENAME);
	}

	/**
	 * Closes the advert list with the server settings. Here PORT falls back to 0, not to 21 as for
	 * the image list. TYPE is not forwarded.
	 */
	public void OnGetADXMLEnd(String ADDRESS, String PORT, String FTPDIR,
			String UPACCOUNT, String UPPASSWORD, String DOWNACCOUNT,
			String DOWNPASSWORD, String TYPE, String MODE) {
		int localPort = 0;
		try {
			localPort = Integer.valueOf(PORT);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		core.addAdvertInfoEnd(ADDRESS, localPort, FTPDIR, UPACCOUNT,
				UPPASSWORD, DOWNACCOUNT, DOWNPASSWORD, MODE);
	}

	public void ONCCSBusinessTypeADD(String BUSINESSTYPEID,
			String BUSINESSTYPENAME, String ORDERID) {
	}

	public void ONCCSBusinessTypeUpdate(String BUSINESSTYPEID,
			String BUSINESSTYPENAME, String ORDERID) {
	}

	public void ONCCSBusinessTypeDEL(String BUSINESSTYPEID) {
	}

	public void ONCCSBusinessADD(String BUSINESSID, String BUSINESSNAME,
			String CATEGORYID, String ORDERID) {
	}

	public void ONCCSBusinessUpdate(String BUSINESSID, String BUSINESSNAME,
			String CATEGORYID, String ORDERID, String TIMEAUTOANSWER) {
	}

	public void ONCCSBusinessDEL(String BUSINESSID) {
	}

	public void ONCCSBusinessMemberADD(String BUSINESSID, String BUSINESSNAME,
			String CATEGORYID, String ORDERID) {
	}

	public void ONCCSBusinessMemberDEL(String BUSINESSID, String BUSINESSNAME,
			String CATEGORYID, String ORDERID) {
	}

	public void ONCCSAdADD(String ADID, String ADFILENAME, String ADFILETYPE,
			String ADFILEMD5, String ADFILETIME, String ADORDERID) {
	}

	public void ONCCSAdUpdate(String ADID, String ADFILENAME,
			String ADFILETYPE, String ADFILEMD5, String ADFILETIME,
			String ADORDERID) {
	}

	public void ONCCSAdDEL(String ADID) {
	}

	/**
	 * The core is told the port only when it parses. For a bad string the error is logged and the
	 * core is not called, so whatever port it held stays.
	 */
	public void OnGetWebHttpPort(String port) {
		try {
			int portInt = Integer.valueOf(port);
			core.setWebHttpPort(portInt);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			AvcLog.printE(TAG, "OnGetWebHttpPort", "" + e);
		}
	}

	public void OnGetBusinessOffLine(String isOffline, String callId) {
		// Both values reach the core as strings, unparsed.
		core.onBusinessOfLine(isOffline, callId);
	}

	/**
	 * 共享资源更新回调函数
	 */
	public void OnUpdateResource() {
		core.onUpdateShareResource();
	}
	
	/**
	 * 排队等待时间回调函数
	 */
	public void OnGetQueueWaitTime(String time) {
		// The wait time goes to the core as received, not parsed into a number.
		core.setBusinessCheckTime(time);
	}
	
	/**
	 * 回拨坐席参数回调函数
	 */
	public void OnGetCallBackInfo(String serviceNodeID, String serviceID, String serviceName,
			String businessID, String businessName) {
		core.onServerBackCall(serviceNodeID, serviceID, serviceName, businessID, businessName);
	}

}
