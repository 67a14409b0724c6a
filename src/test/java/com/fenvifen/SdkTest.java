/*
 * Drives the SDK's static calls under Robolectric against ShadowAvcComm and checks the callbacks
 * and the requests the client sends, with expected values read by XPath from the data file through
 * Events.data. The helpers build on each other: init sets the host and the login listener,
 * anonymous logs in and returns the sorted business list, and call uses that list to reach a call
 * with the agent's media requested. So init must come before any login, and a login before any
 * call. The SDK, AvcCore.the and the ShadowAvcComm request log are static state that the tests
 * read and drive.
 */
package com.fenvifen;

import static com.fenvifen.Events.data;
import static com.fenvifen.Events.request;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callalix.stand.PortalServer;
import com.fenvifen.base.AvcApp;
import com.fenvifen.base.AvcCore;
import com.fenvifen.bean.AdvertBean;
import com.fenvifen.bean.Business;
import com.fenvifen.bean.BusinessCategoriy;
import com.fenvifen.bean.FtpBean;
import com.fenvifen.bean.UserInfo;
import com.fenvifen.callback.CallbackAdvert;
import com.fenvifen.callback.CallbackBusiness;
import com.fenvifen.callback.CallbackDevice;
import com.fenvifen.callback.CallbackLogin;
import com.fenvifen.callback.CallbackServiceTalk;
import com.fenvifen.callback.CallbackShareResource;
import com.fenvifen.callback.CallbackTalk;
import com.fenvifen.constant.DeviceState;
import com.fenvifen.constant.SatisfactionType;
import com.fenvifen.listeners.UpdateListener;
import com.fenvifen.stand.ShadowAvcComm;
import com.fenvifen.utils.AdvertManageUtil;
import com.fenvifen.utils.AvcLog;
import com.fenvifen.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

/**
 * The SDK's jobs (issue 3), each from its SDK call to its callback result, through the app's own
 * AvcApp and the stand-in of the native client and server (stubs/), then the error paths they
 * rest on. Expectations come from the stand-in's data file where they can.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test starts with an empty
	 * recorder.
	 */
	private final Events ev = new Events();
	private final String domain = data("/server/@domain");
	private final String agent = data("//agent/@user");
	/**
	 * This depends on agent, declared just above, because field initializers run in textual order.
	 * The node is what the client must address media, messages and files to.
	 */
	private final String agentNode = data("//user[@id='" + agent + "']/@node");

	@Before
	public void cameras() {
		// Registers two cameras with facing 0 (back) and 1 (front). With only one camera, the
		// toggle in job 6 would have no other id to open.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	/** initSDK as the app's screens call it, the server address, a login listener. */
	private void init(boolean downloadShareFile) {
		// Only the last flag varies between callers: job 5 passes true so that shared images are
		// downloaded to disk.
		SDK.initSDK(false, Log.INFO, true, downloadShareFile);
		// Every later connection goes to this address, and job 1 reads it back from the Connect
		// request.
		assertTrue(SDK.setHostAddr("127.0.0.1"));
		SDK.setCallbackLogin(ev.of(CallbackLogin.class));
	}

	/** Anonymous login; returns the sorted business list, once the server's answers are handled. */
	@SuppressWarnings("unchecked")
	private List<BusinessCategoriy> anonymous() {
		SDK.setCallbackBusiness(ev.of(CallbackBusiness.class));
		SDK.onLoginForAnonymity();
		// The callback's list is copied into a new ArrayList, so the test holds its own list of
		// the same categories.
		return new ArrayList<>((List<BusinessCategoriy>) ev.await("OnGetAllBySort")[0]);
	}

	/** A customer's call to the first business of the list, up to the agent's media opened. */
	private void call() {
		// The first category and its first business, which job 3 shows are the lowest by orderId.
		SDK.onStartCall(anonymous().get(0).getBusinessInforList().get(0), ev.of(CallbackTalk.class));
		ev.await("OnP2P");
		// Waits on the receiver request too, so callers start from a call whose remote media has
		// been asked for.
		request("OpenMediaReciever");
	}

	private static FrameLayout view(int width, int height) {
		FrameLayout view = new FrameLayout(AvcApp.the());
		// A size of -1 is ViewGroup.LayoutParams.MATCH_PARENT; setVideoView receives these params
		// with the view.
		view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		return view;
	}

	private static Camera camera() {
		// Reads the core's private capture object and then its Camera by reflection, at the time
		// of the call. After a toggle it therefore returns the newly opened camera.
		Object capture = ReflectionHelpers.getField(AvcCore.the(null), "zVideoCaptureLocal");
		return ReflectionHelpers.getField(capture, "mCamera");
	}

	/**
	 * SendData requests carry the peer node, the text and the command at indices 0 to 2; only
	 * those whose command matches are kept, in send order.
	 */
	private static List<Object[]> sent(String cmd) {
		List<Object[]> list = new ArrayList<>();
		for (Object[] r : ShadowAvcComm.requests("SendData"))
			if (r[2].equals(cmd))
				list.add(r);
		return list;
	}

	/** The local copy of the n-th shared image of the data file. */
	private static File sharedImage(int n) {
		// (//image)[n] is the n-th image in document order, counted from 1, across all
		// directories, unlike //image[n]. The file lies under the share directory, in a
		// subdirectory named by the ftp attribute of its parent.
		return new File(AvcLog.getExternalStoragePath() + "/FenvifenShare/" + data("(//image)[" + n + "]/../@ftp"),
				data("(//image)[" + n + "]/@file"));
	}

	// ---- the jobs ----

	@Test
	public void job1InitAndSettings() {
		SDK.initSDK(true, Log.INFO, false, false);
		// Set up with the first flag true, the SDK reports 3 as its maximum audio level.
		assertEquals(3, SDK.getAudioMaxLevel());
		// The first flag selects TCP for video and the second false selects UDP for audio, as the
		// two protocol requests show.
		SDK.setTcpOrUdp(true, false);
		assertEquals("TCP", request("SetVideoProtocol")[0]);
		assertEquals("UDP", request("SetAudioProtocol")[0]);
		SDK.setUserMcu(false);
		assertEquals(false, request("SetUseMcu")[0]);
		assertTrue(SDK.setHostAddr("127.0.0.1"));
		// 256 is outside the 0 to 255 range of an octet, so the address is refused.
		assertFalse(SDK.setHostAddr("127.0.0.256"));
		// Only dotted numeric addresses are accepted; a host name is refused even if it could
		// resolve.
		assertFalse(SDK.setHostAddr("server.xf.local"));
		// The refused addresses left the legal one in place. (setAudioLevel and setVideoRate show
		// in the call of job 6, in the media sender and the audio gain.)
		SDK.setCallbackLogin(ev.of(CallbackLogin.class));
		anonymous();
		assertArrayEquals(new Object[] {"127.0.0.1", 4222}, request("Connect"));
	}

	@Test
	public void job2NamedLogin() {
		init(false);
		SDK.onLogin("zhangsan", "zs000000", false);
		// A wrong password is refused with code 20002. The second attempt then reconnects from
		// scratch, as the expected order shows.
		assertEquals(20002, ev.await("OnLoginFail")[0]);
		SDK.onLogin("zhangsan", data("//user[@id='zhangsan']/@password"), false);
		ev.await("OnMcuTime");
		assertTrue(SDK.isLogin());
		ev.assertInOrder("OnServerConnecting()", "OnServerConnected()", "OnLoginFail(20002)",
				"OnServerConnecting()", "OnServerConnected()",
				"OnLoginSuccess(zhangsan@" + domain + ", " + data("//user[@id='zhangsan']/@name") + ")",
				"OnCenterServerState(false)", "OnCenterServerState(true)", "OnMcuTime(");
		// The data file stores the port as text, so it is parsed before it is compared with the
		// integer argument.
		assertEquals(Integer.valueOf(data("/server/@webPort")), ev.await("OnGetWebPort")[0]);
		SDK.onLogout();
		assertEquals("zhangsan", ev.await("OnLoginOut")[0]);
		// The logout request carries the bare user id, while OnLoginSuccess carries it as
		// id@domain.
		assertEquals("zhangsan", request("Logout")[0]);
		assertFalse(SDK.isLogin());
	}

	@Test
	public void job3AnonymousLoginAndBusinessList() {
		init(false);
		List<BusinessCategoriy> list = anonymous();
		// The anonymous id is only checked as a prefix, so a suffix the server adds does not
		// matter.
		assertTrue(((String) ev.await("OnLoginSuccess")[0]).startsWith(data("//anonymous/@id")));
		ev.assertInOrder("OnFail(-1)", "OnUpdateing()", "OnGetItemEnd()", "OnGetAllBySort(");
		// XPath count() comes back as a string, for example "3" for three categories, so the size
		// is turned into a string to compare.
		assertEquals(data("count(//category)"), "" + list.size());
		int businesses = 0;
		for (int i = 0; i < list.size(); i++) {
			BusinessCategoriy category = list.get(i);
			assertEquals(data("//category[@id='" + category.getId() + "']/@name"), category.getName());
			// The comparison is strict, so two categories with the same orderId would fail the
			// sort check.
			assertTrue(i == 0 || list.get(i - 1).getOrderId() < category.getOrderId());
			List<Business> items = category.getBusinessInforList();
			for (int j = 0; j < items.size(); j++, businesses++) {
				// Each listed business's parent category in the data file must be the category it
				// was listed under.
				assertEquals("" + category.getId(), data("//business[@id='" + items.get(j).getId() + "']/../@id"));
				assertTrue(j == 0 || items.get(j - 1).getOrderId() < items.get(j).getOrderId());
			}
		}
		// Total equality catches a business that was dropped or listed twice across categories.
		assertEquals(data("count(//business)"), "" + businesses);
	}

	@Test
	public void job4Adverts() throws Exception {
		init(false);
		SDK.setCallbackAdvert(ev.of(CallbackAdvert.class));
		anonymous();
		@SuppressWarnings("unchecked")
		List<AdvertBean> done = new ArrayList<>((List<AdvertBean>) ev.await("OnFinish")[0]);
		assertEquals(data("count(//advert)"), "" + done.size());
		// The first advert handed back is the one of order 1 in the data file.
		assertEquals(data("//advert[@order='1']/@file"), done.get(0).getLoadingName());
		for (AdvertBean ad : done) {
			File got = new File(AvcLog.getExternalStoragePath() + "/FenvifenAdvert", ad.getLoadingName());
			// Each advert must match its MD5 in two places: the downloaded copy and the source
			// under stubs/ftp/advert.
			assertEquals(ad.getMd5(), CommonUtil.getFileMD5(got));
			assertEquals(ad.getMd5(), CommonUtil.getFileMD5(new File("stubs/ftp/advert", ad.getLoadingName())));
		}
		assertEquals(done.size(), ev.count("OnDownloadSuccess"));
		// Announced again, the adverts on disk match their MD5 and are not fetched again.
		ShadowAvcComm.announceAdverts();
		ev.await("OnFinish", 2);
		// The second round ends without any new OnDownloading events: the count still equals the
		// number of adverts from the first round.
		assertEquals(done.size(), ev.count("OnDownloading"));
	}

	@Test
	public void job5SharedImages() throws Exception {
		init(true);
		SDK.setCallbackShareResource(ev.of(CallbackShareResource.class));
		anonymous();
		ShadowAvcComm.announceImages();
		String shown = data("//images/@show");
		assertEquals(shown, ev.await("OnShowShareResource")[0]);
		// Waits for a success for the shown id whose bitmap, the second argument, is non-null.
		Events.until("image " + shown, () -> ev.all("OnSuccess").stream().anyMatch(a -> a[0].equals(shown) && a[1] != null));
		// To the right within the shown image's directory, wrapping round.
		SDK.onImageResourceChange(false);
		Object[] next = ev.await("OnSuccess", ev.count("OnSuccess") + 1);
		// The expected id is the first image under the shown image's parent directory. That is the
		// image to the right only when the shown one is last there, so this checks the wrap-round.
		assertEquals(data("//image[@id='" + shown + "']/../image[1]/@id"), next[0]);
		assertEquals(true, next[2]);
		SDK.onImageResourceClose();
		// The pause gives background work after the close time to run before the bitmap is
		// checked.
		Thread.sleep(300);
		assertFalse("a bitmap handed out is not recycled", ((Bitmap) next[1]).isRecycled());
		int shows = ev.count("OnSuccess");
		SDK.onImageResourceChange(false);
		Thread.sleep(300);
		// After the close, a further change produces no OnSuccess.
		assertEquals(shows, ev.count("OnSuccess"));
		// Announced again with every image on disk: none is fetched again, and the batch still
		// reports itself finished.
		File cached = sharedImage(1);
		// Stamps a fixed modification time on the cached file. The check after the second announce
		// fails if the file was written again.
		assertTrue(cached.setLastModified(1000000000000L));
		ShadowAvcComm.announceImages();
		// Two UpdateResourceFinish requests mean the second batch reported its end although it
		// downloaded nothing.
		Events.until("finish reported again", () -> ShadowAvcComm.requests("UpdateResourceFinish").size() == 2);
		assertEquals(1000000000000L, cached.lastModified());
	}

	@Test
	public void job5ImageShownWhileBatchRuns() throws Exception {
		init(true);
		CallbackShareResource events = ev.of(CallbackShareResource.class);
		String shown = data("//images/@show"), first = data("(//image)[1]/@id");
		AtomicBoolean armed = new AtomicBoolean();
		// The image is shown again while a batch waits on its first image.
		SDK.setCallbackShareResource((CallbackShareResource) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {CallbackShareResource.class}, (p, m, a) -> {
					// compareAndSet lets this fire only once, and only after armed is set. The
					// first batch therefore passes through untouched.
					if (m.getName().equals("OnWaitDownload") && first.equals(a[0]) && armed.compareAndSet(true, false)) {
						AvcCore.the(null).onImageResourceShow(shown);
						// Holds the callback thread until three GetShareImage requests have gone
						// out, so the show's work overlaps the waiting batch.
						while (ShadowAvcComm.requests("GetShareImage").size() < 3)
							Thread.sleep(10);
					}
					// Every call, including the intercepted one, is passed on to the recording
					// proxy, so awaits still see the events.
					return m.invoke(events, a);
				}));
		anonymous();
		ShadowAvcComm.announceImages();
		ev.await("OnSuccess");
		// Deleting the first image makes the next batch fetch it again, which is what raises
		// OnWaitDownload for it.
		assertTrue(sharedImage(1).delete());
		armed.set(true);
		ShadowAvcComm.announceImages();
		// That batch goes on past the show and finishes, and so does the one the show asked for.
		Events.until("three batches", () -> ShadowAvcComm.requests("UpdateResourceFinish").size() >= 3);
	}

	@Test
	public void job6CustomerCall() throws Exception {
		init(false);
		// These two settings are checked later in the call: the audio gain of 2, the 384 at index
		// 4 of the sender request, and the preview frame rate of 10.
		SDK.setAudioLevel(2);
		SDK.setVideoRate(10, 384);
		SDK.onStartCall(new Business(), ev.of(CallbackTalk.class));
		// A call before any login is refused with -3, the same code as with an unreachable server.
		assertArrayEquals(new Object[] {-3, false}, ev.await("OnException"));
		call();
		String agentId = agent + "@" + domain;
		assertEquals(1, ev.await("OnIndex")[0]);
		assertEquals(agentId, ev.await("OnLineup")[0]);
		assertEquals(agentId, ev.await("OnLineupResponse")[0]);
		assertArrayEquals(new Object[] {agentId, true, 0}, ev.await("OnServerAnswer"));
		Object[] sender = request("OpenMediaSender");
		assertEquals(384, sender[4]);
		assertEquals(2, request("GainCtl.setAudioLevel")[0]);
		Object[] media = request("OpenMediaReciever");
		assertEquals(agentNode, media[0]);
		// Local capture on the camera, the agent's video in the remote view.
		FrameLayout local = view(240, 320), remote = view(-1, -1);
		// Reports success and adds one child to the local view.
		assertTrue(SDK.setVideoView(640, 480, local, remote, 0));
		assertEquals(1, local.getChildCount());
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(10, camera().getParameters().getPreviewFrameRate());
		SDK.onCameraAutoFocus();
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
		int before = ShadowCamera.getLastOpenedCameraId();
		SDK.onToggleCamera();
		// The toggle opens the other registered camera. The checks after it show the new camera
		// previews with the frame rate applied again.
		assertNotEquals(before, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(10, camera().getParameters().getPreviewFrameRate());
		ShadowAvcComm.agentSends("VGA", "640_480_false");
		Events.until("remote resized", () -> {
			ViewGroup.LayoutParams p = remote.getChildAt(0).getLayoutParams();
			// Checks a 4:3 shape without division, so there is no integer rounding: 640 by 480
			// gives 1920 on both sides.
			return p.width * 3 == p.height * 4;
		});
		// Talking.
		assertTrue(SDK.onSendMessageByTalk("TEXT", "你好😀"));
		Events.until("message sent", () -> !sent("TEXT").isEmpty());
		// The emoji is not in the text that is sent; the arguments are the agent's node, the text
		// and the command.
		assertArrayEquals(new Object[] {agentNode, "你好", "TEXT"}, sent("TEXT").get(0));
		ShadowAvcComm.agentSends("XFJ_GETMAIL", "XF20160501");
		assertArrayEquals(new Object[] {"XFJ_GETMAIL", "XF20160501"}, ev.await("OnImReceiveMessage"));
		SDK.onJudgeSatisfaction(SatisfactionType.SATISFIED);
		Object[] judge = request("JudgeService");
		assertEquals(agentId, judge[0]);
		// The satisfaction value travels as the enum's ordinal.
		assertEquals(SatisfactionType.SATISFIED.ordinal(), judge[2]);
		SDK.onStopCall();
		ev.await("OnExitSuccess");
		// The second argument of ExitRoom is the id of the room of type 2 in the data file.
		assertEquals(data("//room[@type='2']/@id"), request("ExitRoom")[1]);
	}

	@Test
	public void job7TestVideo() {
		init(false);
		anonymous();
		FrameLayout local = view(240, 320), remote = view(240, 320);
		assertTrue(SDK.onStartTestVideo(640, 480, local, remote));
		// The second argument of the feedback sender request is the requested width of 640.
		assertEquals(640, request("FeedBackSender")[1]);
		request("FeedBackReciever");
		// The camera is read before the stop, so the release check applies to the camera the test
		// video used.
		Camera camera = camera();
		assertTrue(shadowOf(camera).isPreviewing());
		SDK.onStopTestVideo();
		Events.until("views removed", () -> local.getChildCount() == 0 && remote.getChildCount() == 0);
		assertTrue(shadowOf(camera).isReleased());
		request("CloseMediaSender");
	}

	@Test
	public void job8SignedFile() throws Exception {
		init(false);
		call();
		File sign = new File(AvcApp.the().getFilesDir(), "sign.png");
		Files.copy(new File("stubs/ftp/share/b/form1.png").toPath(), sign.toPath());
		SDK.onSendSignFile(sign.getPath(), "order-7");
		// The file goes to the agent's node under the command TRADINGCERTIFICATES, with the order
		// id as the fourth argument.
		assertArrayEquals(new Object[] {agentNode, sign.getPath(), "TRADINGCERTIFICATES", "order-7"},
				request("Base64SendFile"));
		assertEquals(sign.getPath(), ev.await("OnGetSignFile")[0]);
		ShadowAvcComm.agentSends("TRADINGCERTIFICATES_SHOW", "sign-order-7");
		assertEquals("sign-order-7", ev.await("OnShowSign")[0]);
	}

	@Test
	public void job9DeviceLogin() {
		init(false);
		SDK.setCallbackDevice(ev.of(CallbackDevice.class));
		String id = data("//device/@id");
		SDK.onDeviceLogin(id, data("//device/@password"), "柜台一号");
		// The third state event is awaited because the device passes through unlogin and login
		// success before it is online.
		assertArrayEquals(new Object[] {DeviceState.DEV_STATUS_ONLINE_SUCCESS, 0}, ev.await("OnDeviceState", 3));
		ev.assertInOrder("OnDeviceState(DEV_STATUS_UNLOGIN, 0)", "OnDeviceState(DEV_STATUS_LOGIN_SUCCESS, 0)",
				"OnDeviceState(DEV_STATUS_ONLINE_SUCCESS, 0)");
		assertEquals(DeviceState.DEV_STATUS_ONLINE_SUCCESS, SDK.getDeviceState());
		// The serial server request carries the device id given at login.
		assertEquals(id, request("GetSerialServerIP")[0]);
	}

	@Test
	public void job10AgentAnswers() {
		init(false);
		SDK.onLogin(agent, data("//user[@id='" + agent + "']/@password"), true);
		// The agent's login is complete once the second center server state event has arrived.
		ev.await("OnCenterServerState", 2);
		SDK.setCallbackServiceTalk(ev.of(CallbackServiceTalk.class));
		// With no call pending, agreeing is refused.
		assertFalse(SDK.onAgreeCallRequest());
		ShadowAvcComm.customerCalls("zhangsan", 11);
		UserInfo customer = (UserInfo) ev.await("OnCallRequest")[0];
		assertEquals("zhangsan@" + domain, customer.getUserID());
		assertTrue(SDK.onAgreeCallRequest());
		ev.await("OnP2P");
		String node = data("//user[@id='zhangsan']/@node");
		assertEquals(node, request("OpenMediaReciever")[0]);
		// The client reports the agent's status as meeting only once the call is under way.
		Events.until("meeting", () -> ShadowAvcComm.requests().contains("SetStatus(meeting)"));
		assertTrue(SDK.onSendMessageByTalk("TEXT", "请讲"));
		Events.until("message sent", () -> !sent("TEXT").isEmpty());
		assertEquals(node, sent("TEXT").get(0)[0]);
	}

	@Test
	public void job11UpdateCheck() throws Exception {
		PortalServer.start();
		init(false);
		AvcCore.WEB_PORT = 1; // stale: the port the server reports at login must replace it
		anonymous();
		SDK.onCheckUpdate(ev.of(UpdateListener.class));
		String update = "stubs/portal/update_fjjh_mobile.xml";
		assertArrayEquals(new Object[] {data(update, "//url"), data(update, "//description"), data(update, "//versionName"),
				false}, ev.await("onUpdate"));
		SDK.onStartUpdate();
		ev.await("onInstall");
		assertEquals(100, ev.all("onProgess").get(ev.count("onProgess") - 1)[0]);
		// The greedy regex strips everything up to the last '=': a url ending in =x.apk leaves
		// x.apk.
		String apk = data(update, "//url").replaceAll(".*=", "");
		assertArrayEquals(Files.readAllBytes(new File("stubs/portal", apk).toPath()),
				Files.readAllBytes(new File(AvcLog.getExternalStoragePath() + "/FenvifenDownload", apk).toPath()));
	}

	// ---- error paths ----

	@Test
	public void wrappersBeforeInitDoNothing() {
		// Without initSDK, the state getter still answers DEV_STATUS_UNLOGIN and the next wrapper
		// returns without throwing.
		assertEquals(DeviceState.DEV_STATUS_UNLOGIN, SDK.getDeviceState());
		SDK.onDropLocalViewByTalking(true);
	}

	@Test
	public void advertMissingOnServerAndBatchQueuedTwice() throws Exception {
		init(false);
		FtpBean ftp = new FtpBean();
		ftp.setHost("127.0.0.1");
		// The FTP port is the one ShadowAvcComm serves, so the download talks to the local server.
		ftp.setPort(ShadowAvcComm.ftpPort());
		ftp.setDir(data("//adverts/@dir"));
		ftp.setUploadUserName(data("//ftp/@user"));
		ftp.setUploadPassWord(data("//ftp/@password"));
		String file = data("//advert[@order='1']/@file");
		List<AdvertBean> ads = new ArrayList<>();
		// gone.png is not under the advert directory on the server, so its download fails.
		ads.add(new AdvertBean("ad0", 0, "png", "", 5, "AD", "gone.png"));
		ads.add(new AdvertBean("ad1", 1, "png", CommonUtil.getFileMD5(new File("stubs/ftp/advert", file)), 10, "AD", file));
		AdvertManageUtil adverts = new AdvertManageUtil(ev.of(CallbackAdvert.class));
		// The util's private lock, read by reflection.
		Lock lock = ReflectionHelpers.getField(adverts, "lock");
		lock.lock(); // the second batch is queued before the first one runs
		adverts.onStartDownload(ftp, ads);
		adverts.onStartDownload(ftp, ads);
		lock.unlock();
		// The missing file is reported through OnFail.
		assertEquals("gone.png", ((AdvertBean) ev.await("OnFail")[0]).getLoadingName());
		List<?> second = (List<?>) ev.await("OnFinish", 2)[0];
		// The second batch's finish lists only the advert that exists.
		assertEquals(1, second.size());
		assertEquals(file, ((AdvertBean) second.get(0)).getLoadingName());
	}

	@Test
	public void serverAtAnotherAddressFails() {
		init(false);
		// A legal address with no server behind it: the connect fails before any Login request.
		assertTrue(SDK.setHostAddr("127.0.0.2"));
		SDK.onLoginForAnonymity();
		ev.await("OnServerFailed");
		assertTrue(ShadowAvcComm.requests("Login").isEmpty());
		SDK.onStartCall(new Business(), ev.of(CallbackTalk.class));
		assertEquals(-3, ev.await("OnException")[0]);
	}

	/** A device whose cameras are busy: opening one throws, as Android's Camera.open does. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera extends ShadowCamera {
		/**
		 * Replacing open(int) makes opening any camera id throw. setVideoView then has to report
		 * false instead of propagating the exception.
		 */
		@Implementation
		protected static Camera open(int id) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void videoWithBusyCamerasFails() {
		init(false);
		anonymous();
		assertFalse(SDK.setVideoView(640, 480, view(240, 320), view(-1, -1), 0));
	}

	@Test
	public void callToBusinessWithoutAgentEndsOffline() {
		init(false);
		anonymous();
		Business none = new Business();
		// Id 99 names no business in the data file, so the call ends waiting with -7 without
		// reaching an agent.
		none.setId(99);
		none.setName("无此业务");
		SDK.onStartCall(none, ev.of(CallbackTalk.class));
		ev.await("OnExitSuccess");
		ev.assertInOrder("OnConnecting()", "OnExitWaiting(-7)", "OnExitSuccess()");
		// The business id reaches CancelCallCenter as a string, at index 1.
		assertEquals("99", request("CancelCallCenter")[1]);
	}

	@Test
	public void secondCallDuringACallIsRefused() {
		init(false);
		call();
		SDK.onStartCall(new Business(), ev.of(CallbackTalk.class));
		// A second call while one is running is refused with -5.
		assertArrayEquals(new Object[] {-5, false}, ev.await("OnException"));
	}

	@Test
	public void agentPausesSwitchesToAudioAndHangsUp() {
		init(false);
		call();
		ShadowAvcComm.agentPauses(true);
		assertEquals(true, ev.await("OnPauseOrRever")[0]);
		ShadowAvcComm.agentPauses(false);
		// The second pause event carries false for the resume. The media receiver is then
		// requested again, which makes two requests in all.
		assertEquals(false, ev.await("OnPauseOrRever", 2)[0]);
		Events.until("media reopened", () -> ShadowAvcComm.requests("OpenMediaReciever").size() == 2);
		ShadowAvcComm.agentSends("CHANGE_AUDIO_VIDEO", "RECV_ONLYAUDIO");
		assertEquals(true, ev.await("OnAudioOrVideo")[0]);
		// Audio only is opened as a P2P stream to the agent's node.
		assertEquals(agentNode, request("OpenAudioP2P")[0]);
		ShadowAvcComm.agentHangsUp();
		ev.await("OnExitSuccess");
		// A hang-up by the agent ends waiting with -15.
		ev.assertInOrder("OnExitWaiting(-15)", "OnExitSuccess()");
	}

	/** Audio-only streams the client holds open, by its requests (a close closes all). */
	private static int audioStreams() {
		int n = 0;
		for (String r : ShadowAvcComm.requests())
			n = r.startsWith("OpenAudioP2P(") ? n + 1 : r.equals("CloseAudioP2P()") ? 0 : n;
		return n;
	}

	@Test
	public void audioOnlyStreamIsClosedOnResetPauseAndHangUp() {
		init(false);
		call();
		ShadowAvcComm.agentSends("CHANGE_AUDIO_VIDEO", "RECV_ONLYAUDIO");
		Events.until("audio only", () -> audioStreams() == 1);
		// Reset: the agent's two cards are broadcast again and each reopens its stream.
		ShadowAvcComm.agentSends("RESETAV", "");
		// Three opens in all while only one stream is held: the reset closed the earlier stream
		// before the cards reopened theirs.
		Events.until("reopened", () -> ShadowAvcComm.requests("OpenAudioP2P").size() == 3);
		assertEquals(1, audioStreams());
		ShadowAvcComm.agentPauses(true);
		Events.until("closed on pause", () -> audioStreams() == 0);
		ShadowAvcComm.agentPauses(false);
		Events.until("reopened on resume", () -> audioStreams() == 1);
		ShadowAvcComm.agentHangsUp();
		ev.await("OnExitSuccess");
		// After the hang-up no audio-only stream is left open.
		assertEquals(0, audioStreams());
	}

	@Test
	public void deviceWithWrongPasswordFails() {
		init(false);
		SDK.setCallbackDevice(ev.of(CallbackDevice.class));
		SDK.onDeviceLogin(data("//device/@id"), "dev0000", "柜台一号");
		// The second state event is the refusal, with the same code 20002 as a refused user login.
		assertArrayEquals(new Object[] {DeviceState.DEV_STATUS_LOGIN_FAILED, 20002}, ev.await("OnDeviceState", 2));
		// A failed device login never sends DevOnline.
		assertTrue(ShadowAvcComm.requests("DevOnline").isEmpty());
	}
}
