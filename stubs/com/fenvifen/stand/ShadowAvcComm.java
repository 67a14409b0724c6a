// Stand-in for the proprietary native conferencing client (jni.AvcComm) and the server behind it: see below.
package com.fenvifen.stand;

import android.os.Environment;

import com.fenvifen.jni.AvcComm;
import com.fenvifen.jni.NetworkCommEvent;
import com.fenvifen.jni.NetworkDEVEvent;
import com.fenvifen.jni.NetworkIMSEvent;
import com.fenvifen.jni.NetworkMMSEvent;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the proprietary native conferencing client (jni.AvcComm and its .so libraries)
 * together with the conferencing and call-center server behind it. A Robolectric shadow of
 * AvcComm (registered in src/test/resources/robolectric.properties): it keeps the five event
 * sinks AvcApp hands to Set*Event and answers each request the SDK sends with the events the
 * server sends, from the data file stubs/avc-server.xml (-Dstand.data=path for another; the file
 * says what it holds). Files (adverts, shared images) are served by an in-process Apache FtpServer
 * on 127.0.0.1, started when first needed. Events are delivered on one network thread of the
 * stand-in, in order and a little after the request, as the native client delivers them. Every
 * request is recorded.
 *
 * The remote people, played by a run or a test (each is delivered on the network thread):
 *   agentSends(cmd, data)        the agent sends user data "USERCMD=cmd;IM_USER_DATA=data" (the
 *                                format CommonUtil.getCmdValue reads), e.g. XFJ_GETMAIL, VGA
 *                                ("640_480_true"), CHANGE_AUDIO_VIDEO ("RECV_ONLYAUDIO"),
 *                                TRADINGCERTIFICATES_SHOW, IMAGESHARE_CLOSE (IMS OnUserData)
 *   agentPauses(pause)           the agent pauses (true) or resumes (false) the service
 *   agentHangsUp()               the agent leaves the call's room (MMS OnRoomMemStatus, status 0)
 *   customerCalls(user, bizId)   a user of the data file calls the logged-in agent about a
 *                                business (COMM OnRequestMulti)
 *   customerHangsUp()            the customer in a call with the agent hangs up (COMM OnHangupCall)
 *   callCenterCloses()           the call center stops serving (IMS ONCCSLogout)
 *   announceAdverts(), announceImages(), announceBusinesses()
 *                                the server re-reads the data file and announces new adverts,
 *                                shared images or businesses
 * What the client sent: requests() lists every request in order as "Name(arg,...)";
 * requests(name) gives the arguments of each request of that name. GainCtl.setAudioLevel is
 * recorded too (ShadowGainCtl).
 */
@Implements(AvcComm.class)
public class ShadowAvcComm {

	private static final List<Object[]> log = new ArrayList<>();
	private static Object sys, ims, mms, dev, recorder;
	/** Each answer arrives this long after its request, as over a network (in order). */
	private static final long LATENCY_MS = 20;
	private static ScheduledExecutorService net;
	private static Element data;
	private static boolean connected;
	private static int guests;
	private static String device;
	/** The call in progress: the other party, the room once entered. */
	private static Element peer;
	private static String peerId, room;
	/** A customer's call waiting for the agent's answer (customerCalls). */
	private static Element caller;
	private static FtpServer ftp;
	private static int ftpPort;

	// ---- the remote people ----

	public static void agentSends(String cmd, String userData) {
		String text = "USERCMD=" + cmd + ";IM_USER_DATA=" + userData;
		post(() -> ((NetworkIMSEvent) ims).OnUserData(text));
	}

	public static void agentPauses(boolean pause) {
		String id = id(agent());
		post(() -> {
			if (pause)
				((NetworkMMSEvent) mms).OnPauseService(id);
			else
				((NetworkMMSEvent) mms).OnReverService(id);
		});
	}

	public static synchronized void agentHangsUp() {
		if (peer == null || room == null)
			return;
		String id = peerId, node = peer.getAttribute("node");
		peer = null;
		post(() -> ((NetworkMMSEvent) mms).OnRoomMemStatus("1", id, node, 6, 0));
	}

	public static synchronized void customerCalls(String userId, int businessId) {
		caller = find("user", "id", userId);
		Element business = find("business", "id", "" + businessId);
		String id = id(caller), node = caller.getAttribute("node"), name = caller.getAttribute("name");
		post(() -> ((NetworkCommEvent) sys).OnRequestMulti(node, id, name, "" + businessId,
				business.getAttribute("name"), "0"));
	}

	public static synchronized void customerHangsUp() {
		String node = peer.getAttribute("node");
		peer = null;
		post(() -> ((NetworkCommEvent) sys).OnHangupCall(node));
	}

	public static void callCenterCloses() {
		post(() -> ((NetworkIMSEvent) ims).ONCCSLogout());
	}

	public static void announceAdverts() {
		load();
		post(() -> ((NetworkIMSEvent) ims).ONCCSUpdateAd());
	}

	public static void announceImages() {
		load();
		post(() -> ((NetworkIMSEvent) ims).OnUpdateResource());
	}

	public static void announceBusinesses() {
		load();
		post(() -> ((NetworkIMSEvent) ims).ONUpdateBusiness());
	}

	public static synchronized List<String> requests() {
		List<String> list = new ArrayList<>();
		for (Object[] r : log) {
			StringBuilder sb = new StringBuilder().append(r[0]).append('(');
			for (int i = 1; i < r.length; i++)
				sb.append(i > 1 ? "," : "").append(r[i]);
			list.add(sb.append(')').toString());
		}
		return list;
	}

	public static synchronized List<Object[]> requests(String name) {
		List<Object[]> list = new ArrayList<>();
		for (Object[] r : log)
			if (r[0].equals(name)) {
				Object[] args = new Object[r.length - 1];
				System.arraycopy(r, 1, args, 0, args.length);
				list.add(args);
			}
		return list;
	}

	// ---- start and event sinks ----

	@Implementation
	protected static synchronized void Start(Object local, Object remote, String pkgName, int sdk, boolean export) {
		// Under Robolectric every test starts the app again in the same JVM, which keeps the SDK's
		// process-wide singletons of the previous start. A new process would have none, so they
		// are cleared here, before AvcApp builds its AvcCore and event sinks.
		ReflectionHelpers.setStaticField(com.fenvifen.base.AvcCore.class, "instance", null);
		ReflectionHelpers.setStaticField(com.fenvifen.SDK.class, "core", null);
		for (Class<?> c : new Class<?>[] {NetworkCommEvent.class, NetworkIMSEvent.class, NetworkMMSEvent.class,
				NetworkDEVEvent.class, com.fenvifen.jni.NetworkRECEvent.class})
			ReflectionHelpers.setStaticField(c, "mEvent", null);
		if (net != null)
			net.shutdownNow();
		net = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "avc-stand-net");
			t.setDaemon(true);
			return t;
		});
		// The SDK keeps its files on the SD card (AvcLog.getExternalStoragePath), which a
		// Robolectric device has unmounted at the start; a device the client runs on has it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		log.clear();
		connected = false;
		device = null;
		peer = caller = null;
		room = null;
		load();
		rec("Start", pkgName, sdk, export);
	}

	@Implementation
	protected static void Stop() {
		rec("Stop");
	}

	@Implementation
	protected static void SetSysEvent(Object event) {
		sys = event;
	}

	@Implementation
	protected static void SetImsEvent(Object event) {
		ims = event;
	}

	@Implementation
	protected static void SetMmsEvent(Object event) {
		mms = event;
	}

	@Implementation
	protected static void SetMonEvent(Object event) {
		dev = event;
	}

	@Implementation
	protected static void SetRecEvent(Object event) {
		recorder = event;
	}

	// ---- connection and login ----

	@Implementation
	protected static synchronized void Connect(String host, int port) {
		rec("Connect", host, port);
		connected = host.equals(data.getAttribute("address")) && port == num(data, "port");
		boolean ok = connected;
		post(() -> {
			((NetworkCommEvent) sys).OnServerConnecting();
			if (ok)
				((NetworkCommEvent) sys).OnServerConnected();
			else
				((NetworkCommEvent) sys).OnServerFailed();
		});
	}

	@Implementation
	protected static synchronized void Disconnect() {
		rec("Disconnect");
		connected = false;
	}

	@Implementation
	protected static synchronized void Login(String user, String password, String status, String domain,
			String version, boolean anonymous, boolean serviceManager) {
		rec("Login", user, password, status, domain, version, anonymous, serviceManager);
		if (!connected)
			return;
		Element u = anonymous ? null : find("user", "id", user);
		int code = 0;
		String me = user, nick = "";
		if (anonymous) {
			Element guest = one("anonymous");
			me = guest.getAttribute("id") + (++guests) + "@" + domain();
			nick = guest.getAttribute("name");
		} else if (u == null) {
			code = 20001;
		} else if (!md5(u.getAttribute("password").getBytes(StandardCharsets.UTF_8)).equals(password)) {
			code = 20002;
		} else if (serviceManager && !"true".equals(u.getAttribute("agent"))) {
			code = 20021;
		} else {
			me = id(u);
			nick = u.getAttribute("name");
		}
		int c = code;
		String id = me, name = nick;
		post(() -> ((NetworkIMSEvent) ims).OnLogin(c, id, name));
	}

	@Implementation
	protected static synchronized void Logout(String user) {
		rec("Logout", user);
	}

	// ---- after a login ----

	@Implementation
	protected static void GetWebHttpPort() {
		rec("GetWebHttpPort");
		String port = data.getAttribute("webPort");
		post(() -> ((NetworkIMSEvent) ims).OnGetWebHttpPort(port));
	}

	@Implementation
	protected static void GetNodeID() {
		rec("GetNodeID");
		String node = data.getAttribute("node");
		post(() -> ((NetworkIMSEvent) ims).OnGetNodeID(node));
	}

	@Implementation
	protected static void GetRooms() {
		rec("GetRooms");
		for (Element r : all(data, "room"))
			post(() -> ((NetworkMMSEvent) mms).OnRoomItem(r.getAttribute("id"), r.getAttribute("name"),
					r.getAttribute("desc"), num(r, "type"), r.getAttribute("password"), num(r, "all"),
					num(r, "online"), "", ""));
		post(() -> ((NetworkMMSEvent) mms).OnRoomListEnd());
	}

	@Implementation
	protected static String GetDomain() {
		rec("GetDomain");
		return domain();
	}

	@Implementation
	protected static void GetTime() {
		rec("GetTime");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		post(() -> ((NetworkCommEvent) sys).OnServerRealTime(now));
	}

	@Implementation
	protected static void GetBusinessInfo(String from, String to, String callId, boolean anonymous) {
		rec("GetBusinessInfo", from, to, callId, anonymous);
		for (Element c : all(data, "category")) {
			List<Element> items = all(c, "business");
			if (items.isEmpty())
				post(() -> ((NetworkIMSEvent) ims).OnGetBussinessItem("", "0", "0", c.getAttribute("name"),
						c.getAttribute("id"), c.getAttribute("order"), "", "", 0));
			for (Element b : items)
				post(() -> ((NetworkIMSEvent) ims).OnGetBussinessItem(b.getAttribute("name"), b.getAttribute("id"),
						b.getAttribute("order"), c.getAttribute("name"), c.getAttribute("id"),
						c.getAttribute("order"), b.getAttribute("time"), b.getAttribute("description"),
						num(b, "useType")));
		}
		post(() -> ((NetworkIMSEvent) ims).OnGetBussinessItemEnd());
	}

	@Implementation
	protected static void GetQueueWaitTime(String node) {
		rec("GetQueueWaitTime", node);
		String minutes = data.getAttribute("queueWaitTime");
		post(() -> ((NetworkIMSEvent) ims).OnGetQueueWaitTime(minutes));
	}

	// ---- a customer's call ----

	@Implementation
	protected static synchronized void ApplyCallCenter(String node, String businessId, String callId, boolean enable) {
		rec("ApplyCallCenter", node, businessId, callId, enable);
		int id = Integer.parseInt(callId);
		Element agent = agent();
		// No agent serves a business the server does not have: the call is reported offline.
		if (find("business", "id", businessId) == null || agent == null) {
			post(() -> ((NetworkIMSEvent) ims).OnServiceReplyApply(true, true, 0, id));
			return;
		}
		peer = agent;
		peerId = id(agent);
		room = null;
		String agentId = peerId, agentNode = agent.getAttribute("node"), agentName = agent.getAttribute("name");
		post(() -> ((NetworkIMSEvent) ims).OnServiceReplyApply(true, false, 1, id));
		post(() -> ((NetworkIMSEvent) ims).OnServiceLineUp(node, agentId, agentNode, agentName, id));
	}

	@Implementation
	protected static void GetBusinessOffLine(String node, String businessId, int callId) {
		rec("GetBusinessOffLine", node, businessId, callId);
		String offline = "" + (find("business", "id", businessId) == null || agent() == null);
		post(() -> ((NetworkIMSEvent) ims).OnGetBusinessOffLine(offline, "" + callId));
	}

	@Implementation
	protected static synchronized void StartCCBCall(String toId, String toNode, String fromName, String businessName,
			String fromId, String time, String businessId, String flag, int timeout) {
		rec("StartCCBCall", toId, toNode, fromName, businessName, fromId, time, businessId, flag, timeout);
		if (peer == null || !toId.equals(peerId))
			return;
		String name = peer.getAttribute("name");
		post(() -> ((NetworkIMSEvent) ims).OnUserData("USERCMD=IM_CALL_SUCCESS;IM_USER_DATA="));
		post(() -> ((NetworkCommEvent) sys).OnCallProcess(toId, toNode, name, true));
	}

	@Implementation
	protected static synchronized void EnterRoom(String domain, String roomId, String password, String groupId,
			boolean presider) {
		rec("EnterRoom", domain, roomId, password, groupId, presider);
		Element r = find("room", "id", roomId);
		String group = groupId.isEmpty() ? "1" : groupId;
		post(() -> ((NetworkMMSEvent) mms).OnRoomEnter(0, roomId, r.getAttribute("name"), domain, group));
		if (peer == null)
			return;
		room = roomId;
		String id = peerId, name = peer.getAttribute("name"), node = peer.getAttribute("node");
		String addr = data.getAttribute("address"), mcu = data.getAttribute("mcu");
		int port = num(data, "port");
		post(() -> ((NetworkMMSEvent) mms).OnRoomMemberItem(id, name, 6, node, group, 1, 1, 1, addr, addr, port,
				addr, mcu, port));
		post(() -> ((NetworkMMSEvent) mms).OnCardItem(id, 0, name, "AUD", id + "/2", 2, addr, mcu, port));
		post(() -> ((NetworkMMSEvent) mms).OnCardItem(id, 0, name, "VID", id + "/1", 1, addr, mcu, port));
	}

	@Implementation
	protected static synchronized void BCCard(String memberId, int index, int chType, int w, int h, String info) {
		rec("BCCard", memberId, index, chType, w, h, info);
		if (peer == null || !memberId.equals(peerId))
			return;
		String node = peer.getAttribute("node"), addr = data.getAttribute("address"), mcu = data.getAttribute("mcu");
		int port = num(data, "port");
		post(() -> ((NetworkMMSEvent) mms).OnBCCard(memberId, node, memberId + "/" + chType, index, chType, 0, 0,
				addr, addr, port, addr, mcu, port));
	}

	@Implementation
	protected static synchronized void ExitRoom(String domain, String roomId, String tag, boolean type) {
		rec("ExitRoom", domain, roomId, tag, type);
		if (roomId != null && roomId.equals(room))
			peer = null;
		post(() -> ((NetworkMMSEvent) mms).OnRoomExit(0, tag));
	}

	@Implementation
	protected static synchronized void CancelCallCenter(String node, String businessId, String callId) {
		rec("CancelCallCenter", node, businessId, callId);
		peer = null;
	}

	@Implementation
	protected static synchronized void HangupCall(String id, String node) {
		rec("HangupCall", id, node);
		if (id.equals(peerId))
			peer = null;
	}

	// ---- adverts and shared images ----

	@Implementation
	protected static void GetADXML(String node) {
		rec("GetADXML", node);
		Element ads = one("adverts"), f = one("ftp");
		String addr = data.getAttribute("address"), port = "" + ftpPort(), dir = ads.getAttribute("dir");
		String user = f.getAttribute("user"), pwd = f.getAttribute("password");
		for (Element a : all(ads, "advert")) {
			String md5 = md5(new File(ftpRoot(), dir + "/" + a.getAttribute("file")));
			post(() -> ((NetworkIMSEvent) ims).OnGetADXML(addr, port, dir, user, pwd, user, pwd, "AD", "PASV",
					a.getAttribute("file"), a.getAttribute("type"), md5, a.getAttribute("time"),
					a.getAttribute("order"), a.getAttribute("id")));
		}
		post(() -> ((NetworkIMSEvent) ims).OnGetADXMLEnd(addr, port, dir, user, pwd, user, pwd, "AD", "PASV"));
	}

	@Implementation
	protected static void GetShareImage(String node) {
		rec("GetShareImage", node);
		Element f = one("ftp");
		String addr = data.getAttribute("address"), port = "" + ftpPort();
		String user = f.getAttribute("user"), pwd = f.getAttribute("password");
		for (Element d : all(one("images"), "dir"))
			for (Element i : all(d, "image")) {
				String md5 = md5(new File(ftpRoot(), d.getAttribute("ftp") + "/" + i.getAttribute("file")));
				post(() -> ((NetworkIMSEvent) ims).OnImageTipChange(d.getAttribute("id"), d.getAttribute("ftp"),
						d.getAttribute("name"), i.getAttribute("id"), i.getAttribute("file"), i.getAttribute("type"), md5));
			}
		post(() -> ((NetworkIMSEvent) ims).OnImageTipEnd(addr, port, "/", user, pwd, user, pwd));
	}

	@Implementation
	protected static void UpdateResourceFinish(String node) {
		rec("UpdateResourceFinish", node);
		String show = one("images").getAttribute("show");
		post(() -> ((NetworkIMSEvent) ims).OnImageTipShow(show));
	}

	// ---- device ----

	@Implementation
	protected static synchronized void DevLogin(String id, String pwd, String name, String androidId) {
		rec("DevLogin", id, pwd, name, androidId);
		Element d = find("device", "id", id);
		int code = d == null ? 20001 : d.getAttribute("password").equals(pwd) ? 0 : 20002;
		device = code == 0 ? id : null;
		post(() -> ((NetworkDEVEvent) dev).OnLogin(code));
	}

	@Implementation
	protected static synchronized void DevOnline(String id, String pwd, String name, String androidId, String user) {
		rec("DevOnline", id, pwd, name, androidId, user);
		int code = id.equals(device) ? 0 : 20001;
		post(() -> ((NetworkDEVEvent) dev).OnDevOnline(code));
	}

	@Implementation
	protected static void GetSerialServerIP(String deviceId) {
		rec("GetSerialServerIP", deviceId);
		Element d = find("device", "id", deviceId.split("@")[0]);
		if (d != null) {
			String ip = d.getAttribute("serialServer");
			post(() -> ((NetworkMMSEvent) mms).OnGetSerialServerIP(ip));
		}
	}

	@Implementation
	protected static synchronized void DevLogout() {
		rec("DevLogout");
		device = null;
	}

	// ---- the agent's side ----

	@Implementation
	protected static synchronized void ResponseCall(String userId, String nodeId, boolean agree) {
		rec("ResponseCall", userId, nodeId, agree);
		if (caller == null || !userId.equals(id(caller)))
			return;
		Element c = caller;
		caller = null;
		if (!agree)
			return;
		peer = c;
		peerId = userId;
		room = null;
		Element r = null;
		for (Element e : all(data, "room"))
			if (r == null && num(e, "type") == 2)
				r = e;
		Element own = r;
		post(() -> ((NetworkMMSEvent) mms).OnRoomInvite(c.getAttribute("name"), own.getAttribute("id"), "1",
				own.getAttribute("name"), own.getAttribute("password"), domain(), userId, nodeId, false));
	}

	// ---- signed file ----

	@Implementation
	protected static void Base64SendFile(String node, String fileName, String sessId, String info) {
		rec("Base64SendFile", node, fileName, sessId, info);
		try {
			Base64.getEncoder().encodeToString(Files.readAllBytes(new File(fileName).toPath()));
		} catch (Exception e) {
			System.err.println("[stand] Base64SendFile: " + e);
			return;
		}
		post(() -> ((NetworkIMSEvent) ims).OnGetBase64Sendfile(fileName));
	}

	// ---- requests with no answer ----

	@Implementation protected static void SetUseMcu(boolean use) { rec("SetUseMcu", use); }
	@Implementation protected static void SetVideoProtocol(String p) { rec("SetVideoProtocol", p); }
	@Implementation protected static void SetAudioProtocol(String p) { rec("SetAudioProtocol", p); }
	@Implementation protected static void SetStatus(String status) { rec("SetStatus", status); }
	@Implementation protected static void SetStates(String id, String state) { rec("SetStates", id, state); }
	@Implementation protected static void GetVersion(String v) { rec("GetVersion", v); }
	@Implementation protected static void GetUpdateResource(String node) { rec("GetUpdateResource", node); }
	@Implementation protected static void SetServiceStatus(String id, String dept, int state, int last, int secs) { rec("SetServiceStatus", id, dept, state, last, secs); }
	@Implementation protected static void SetCallService(String node, String biz, String user, String callId) { rec("SetCallService", node, biz, user, callId); }
	@Implementation protected static void SendCallBackResult(String node, boolean result) { rec("SendCallBackResult", node, result); }
	@Implementation protected static void SendData(String node, String data, String cmd) { rec("SendData", node, data, cmd); }
	@Implementation protected static void SetSerialServerIP(String node, String id, String ip) { rec("SetSerialServerIP", node, id, ip); }
	@Implementation protected static void SetTr1Info(String node, String cpu, String mem, String net) { rec("SetTr1Info", node, cpu, mem, net); }
	@Implementation protected static void Invite(String id, String pwd, boolean noParties, int place) { rec("Invite", id, pwd, noParties, place); }
	@Implementation protected static void CCCard(String id, int index, int chType) { rec("CCCard", id, index, chType); }
	@Implementation protected static void OpenMediaSender(boolean hw, int w, int h, int fps, int kbps) { rec("OpenMediaSender", hw, w, h, fps, kbps); }
	@Implementation protected static void CloseMediaSender() { rec("CloseMediaSender"); }
	@Implementation protected static void OpenMediaReciever(String node, String nat, String natPort, String local, String localPort, String mcuId, String mcuAddr, String mcuPort, String aud, String vid) { rec("OpenMediaReciever", node, nat, natPort, local, localPort, mcuId, mcuAddr, mcuPort, aud, vid); }
	@Implementation protected static void CloseMediaReciever() { rec("CloseMediaReciever"); }
	@Implementation protected static void OpenAudioP2P(String node, String nat, String natPort, String local, String localPort, String mcuId, String mcuAddr, String mcuPort, String aud) { rec("OpenAudioP2P", node, nat, natPort, local, localPort, mcuId, mcuAddr, mcuPort, aud); }
	@Implementation protected static void CloseAudioP2P() { rec("CloseAudioP2P"); }
	@Implementation protected static void FeedBackSender(boolean hw, int w, int h, int fps, int kbps) { rec("FeedBackSender", hw, w, h, fps, kbps); }
	@Implementation protected static void FeedBackReciever() { rec("FeedBackReciever"); }
	@Implementation protected static void JudgeService(String id, String node, int type, int secs) { rec("JudgeService", id, node, type, secs); }
	@Implementation protected static void EndComment(String node) { rec("EndComment", node); }
	@Implementation protected static void DevOffline(String id) { rec("DevOffline", id); }

	// ---- inside the stand-in ----

	static synchronized void rec(Object... request) {
		log.add(request);
	}

	private static void post(Runnable event) {
		net.schedule(() -> {
			try {
				event.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}, LATENCY_MS, TimeUnit.MILLISECONDS);
	}

	private static synchronized void load() {
		String path = System.getProperty("stand.data", "stubs/avc-server.xml");
		try {
			data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in data " + path, e);
		}
	}

	private static File ftpRoot() {
		return new File(new File(System.getProperty("stand.data", "stubs/avc-server.xml")).getAbsoluteFile()
				.getParentFile(), one("ftp").getAttribute("dir"));
	}

	/** The FTP stand-in's port: Apache FtpServer on 127.0.0.1, started on first use with the data's account. */
	public static synchronized int ftpPort() {
		if (ftp == null) {
			try {
				FtpServerFactory factory = new FtpServerFactory();
				ListenerFactory lf = new ListenerFactory();
				lf.setServerAddress("127.0.0.1");
				lf.setPort(0);
				Listener listener = lf.createListener();
				factory.addListener("default", listener);
				PropertiesUserManagerFactory umf = new PropertiesUserManagerFactory();
				umf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
				UserManager users = umf.createUserManager();
				BaseUser user = new BaseUser();
				user.setName(one("ftp").getAttribute("user"));
				user.setPassword(one("ftp").getAttribute("password"));
				user.setHomeDirectory(ftpRoot().getAbsolutePath());
				users.save(user);
				factory.setUserManager(users);
				ftp = factory.createServer();
				ftp.start();
				ftpPort = listener.getPort();
			} catch (Exception e) {
				throw new IllegalStateException("FTP stand-in", e);
			}
		}
		return ftpPort;
	}

	private static String domain() {
		return data.getAttribute("domain");
	}

	private static String id(Element user) {
		return user.getAttribute("id") + "@" + domain();
	}

	private static Element agent() {
		return find("user", "id", one("agent").getAttribute("user"));
	}

	private static Element one(String tag) {
		return (Element) data.getElementsByTagName(tag).item(0);
	}

	private static List<Element> all(Element parent, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private static Element find(String tag, String attr, String value) {
		for (Element e : all(data, tag))
			if (e.getAttribute(attr).equals(value))
				return e;
		return null;
	}

	private static int num(Element e, String attr) {
		return Integer.parseInt(e.getAttribute(attr));
	}

	private static String md5(File file) {
		try {
			return md5(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			return "";
		}
	}

	private static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
