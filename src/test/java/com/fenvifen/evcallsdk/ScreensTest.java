package com.fenvifen.evcallsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvifen.SDK;
import com.fenvifen.evcallsdk.activity.CustomActivity;
import com.fenvifen.evcallsdk.activity.MainActivity;
import com.fenvifen.stand.ShadowAvcComm;
import com.fennorel.animation.AvcAnimator;
import com.fennorel.listener.ZTouchListener;
import com.fennorel.tools.AvcScrnMode;
import com.fennorel.view.ViEIconEditText;
import com.fennorel.view.ZScreenLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.zalrefen.video.ZRender;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * The SDK's own screens (issue 5), each job from the activity's start against the stand-in of
 * the native client and server (stubs/), then the faults of the branches they rest on. Expected
 * texts come from the resources and the stand-in's data file.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<CustomActivity> controller;
	private CustomActivity activity;
	/** Every text tvState and tvLine took, in order. */
	private final List<String> states = new ArrayList<>(), lines = new ArrayList<>();

	@Before
	public void setUp() {
		MainActivity.ip = "127.0.0.1";
		MainActivity.isServer = false;
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	/** "data" XML with one booking (status 1) that is current now. */
	private static String bookedNow() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long now = System.currentTimeMillis();
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?><Root><Orders><Order><status>1</status><stime>"
				+ f.format(new Date(now - 3600000)) + "</stime><etime>" + f.format(new Date(now + 3600000))
				+ "</etime></Order></Orders></Root>";
	}

	/** Starts CustomActivity as setup() does, recording tvState's texts from onCreate on. */
	private void start(Intent intent) {
		controller = Robolectric.buildActivity(CustomActivity.class, intent).create();
		activity = controller.get();
		watch(R.id.tvState, states);
		controller.start().postCreate(null).resume().visible();
	}

	private void start(String data) {
		start(new Intent(app, CustomActivity.class).putExtra("data", data));
	}

	/** Started with a booking, up to the business list shown. */
	private void businessList() {
		start(bookedNow());
		until("business list", () -> gone(R.id.tvState) && list() != null && list().getChildCount() > 0);
	}

	/** From the start to the talking view of a call to the first business shown. */
	private void talking() {
		businessList();
		list().getChildAt(0).findViewById(R.id.btn_call).performClick();
		watch(R.id.tvLine, lines);
		until("talking", () -> visible(R.id.relTalking));
	}

	/** An agent's start: isServer with the data file's agent and password. */
	private void agent(String password) {
		MainActivity.isServer = true;
		MainActivity.userId = data("//agent/@user");
		MainActivity.pwd = password;
		start((String) null);
	}

	private void watch(int id, List<String> into) {
		((TextView) activity.findViewById(id)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void onTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void afterTextChanged(Editable s) {
				into.add(s.toString());
			}
		});
	}

	private ListView list() {
		return activity.findViewById(R.id.listView_business);
	}

	/** The business names the list shows. */
	private List<String> shown() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list().getChildCount(); i++)
			names.add(text(list().getChildAt(i), R.id.txtView_name));
		return names;
	}

	private String text(int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private boolean visible(int id) {
		View v = activity.findViewById(id);
		return v != null && v.isShown();
	}

	private boolean gone(int id) {
		return activity.findViewById(id).getVisibility() == View.GONE;
	}

	private void click(int id) {
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	private int background(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays a view out at size x size. */
	private static void lay(View v, int size) {
		int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		v.measure(spec, spec);
		v.layout(0, 0, size, size);
	}

	/** A tap of a view in raw coordinates. */
	private static void tap(View v, int x, int y) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void press(View v, int key) {
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	private static void until(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static Object[] request(String name) {
		until("request " + name, () -> !ShadowAvcComm.requests(name).isEmpty());
		return ShadowAvcComm.requests(name).get(0);
	}

	private static Object xpath(String path, javax.xml.namespace.QName type) {
		try {
			return XPathFactory.newInstance().newXPath().evaluate(path, DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(new File(System.getProperty("stand.data", "stubs/avc-server.xml"))), type);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A value of the stand-in's data file. */
	private static String data(String path) {
		return (String) xpath(path, XPathConstants.STRING);
	}

	/** The served businesses of a use type, in the order the SDK sorts them (category, then business). */
	private static List<String> served(int useType) {
		List<Element> items = new ArrayList<>();
		NodeList nodes = (NodeList) xpath("//business[@useType='" + useType + "']", XPathConstants.NODESET);
		for (int i = 0; i < nodes.getLength(); i++)
			items.add((Element) nodes.item(i));
		items.sort(Comparator.comparingInt((Element b) -> Integer.parseInt(((Element) b.getParentNode()).getAttribute("order")))
				.thenComparingInt(b -> Integer.parseInt(b.getAttribute("order"))));
		List<String> names = new ArrayList<>();
		for (Element b : items)
			names.add(b.getAttribute("name"));
		return names;
	}

	private String title(int suffix) {
		return app.getString(R.string.business_title) + "(" + app.getString(suffix) + ")";
	}

	// ---- the jobs ----

	@Test
	public void job1LauncherOpensCustomActivityWithTheSample() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomActivity.class.getName(), intent.getComponent().getClassName());
		// The sample's only booking is long past: the immediate businesses (use type 1).
		start(intent);
		until("business list", () -> list() != null && list().getChildCount() > 0);
		assertEquals(title(R.string.business_usetype2), text(R.id.ivFenvifen));
		assertEquals(served(1), shown());
	}

	@Test
	public void job2StartShowsTheLoginThenTheBookedBusinesses() {
		businessList();
		List<String> expected = new ArrayList<>();
		for (int id : new int[] {R.string.login_state_connecting, R.string.login_state_connected, R.string.login_state_success})
			expected.add(app.getString(id));
		assertEquals(expected, states.subList(0, 3));
		assertTrue(gone(R.id.progressBar));
		assertTrue(visible(R.id.relLayoutMain));
		assertEquals(title(R.string.business_usetype1), text(R.id.ivFenvifen));
		assertEquals(served(0), shown());
	}

	@Test
	public void job2RefusedLoginShowsItsReason() {
		agent("wrong");
		until("refusal", () -> states.contains(app.getString(R.string.login_state_fail) + ":" + app.getString(R.string.error_pwd)));
		assertTrue(visible(R.id.tvState));
		assertEquals(app.getString(R.string.login_state_fail) + ":" + app.getString(R.string.error_pwd), text(R.id.tvState));
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.relLayoutMain)).getChildCount());
	}

	@Test
	public void job2ClosedCallCenterShowsServiceStop() {
		businessList();
		ShadowAvcComm.callCenterCloses();
		until("service stop", () -> visible(R.id.tvState));
		assertEquals(app.getString(R.string.callcenter_service_stop), text(R.id.tvState));
		assertFalse(visible(R.id.relLayoutMain));
	}

	@Test
	public void job3CallShowsTheQueueThenTheTalkingView() {
		talking();
		String business = served(0).get(0);
		assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("你呼叫的业务:" + business) && l.contains("第1位")));
		assertFalse(visible(R.id.relLine));
		ViewGroup remote = activity.findViewById(R.id.flConfRemote), local = activity.findViewById(R.id.flConfLocal);
		assertTrue(remote.getChildAt(0) instanceof ZScreenLayout);
		assertSame(ZRender.GetLocalRenderer(), ((SurfaceView) local.getChildAt(0)).getHolder());
		// The agent's VGA size: the picture is scaled down to flConfRemote, its renderer inside it.
		ZScreenLayout layout = (ZScreenLayout) remote.getChildAt(0);
		int before = layout.getLayoutParams().height;
		ShadowAvcComm.agentSends("VGA", "640_480_true");
		until("VGA layout", () -> layout.getLayoutParams().height != before && !layout.isLayoutRequested());
		assertTrue(layout.getWidth() <= remote.getWidth() && layout.getHeight() <= remote.getHeight());
		View renderer = layout.getChildAt(0);
		assertTrue(renderer.getLeft() >= 0 && renderer.getTop() >= 0 && renderer.getRight() <= layout.getWidth()
				&& renderer.getBottom() <= layout.getHeight());
	}

	@Test
	public void job4InACall() {
		talking();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		click(R.id.ivHandfree);
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals(R.drawable.img_handfree_normal, background(R.id.ivHandfree));
		click(R.id.ivHandfree);
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(R.drawable.img_handfree_press, background(R.id.ivHandfree));
		int camera = ShadowCamera.getLastOpenedCameraId();
		click(R.id.ivCamera);
		assertNotEquals(camera, ShadowCamera.getLastOpenedCameraId());
		assertEquals(R.drawable.img_camera_normal, background(R.id.ivCamera));
		// The agent pauses: the banner.
		ShadowAvcComm.agentPauses(true);
		until("pause banner", () -> visible(R.id.linearLPause));
		assertEquals(app.getString(R.string.service_pause), text(R.id.tvPauseShow));
		// The agent asks for the user's data: the "data" XML goes back under the same command.
		ShadowAvcComm.agentSends("XFJ_GETMAIL", "");
		String xml = activity.getIntent().getStringExtra("data");
		until("data sent", () -> ShadowAvcComm.requests("SendData").stream().anyMatch(r -> r[2].equals("XFJ_GETMAIL") && r[1].equals(xml)));
		// A rotation keeps the activity and the call (configChanges).
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(activity, controller.get());
		assertTrue(visible(R.id.relTalking));
		// Hang-up: back to the business list.
		click(R.id.ivHandup);
		until("business list", () -> list() != null && list().isShown());
		assertEquals(served(0), shown());
		assertNull(activity.findViewById(R.id.relTalking));
	}

	@Test
	public void job5AgentWaitsAcceptsAndWaitsAgain() {
		String agent = data("//agent/@user");
		agent(data("//user[@id='" + agent + "']/@password"));
		String waiting = "账号昵称(" + data("//user[@id='" + agent + "']/@name") + ")";
		until("waiting", () -> visible(R.id.relLine) && text(R.id.tvLine).equals(waiting));
		assertFalse(visible(R.id.linLayoutBtn));
		// A customer calls.
		String customer = data("//user[not(@agent)][1]/@id");
		ShadowAvcComm.customerCalls(customer, Integer.parseInt(data("//business[1]/@id")));
		until("call request", () -> visible(R.id.ivAgree));
		assertEquals("您收到来自" + data("//user[@id='" + customer + "']/@name") + "的呼叫", text(R.id.tvLine));
		click(R.id.ivAgree);
		until("talking", () -> visible(R.id.relTalking));
		assertFalse(visible(R.id.ivAgree));
		assertTrue(((ViewGroup) activity.findViewById(R.id.flConfRemote)).getChildAt(0) instanceof ZScreenLayout);
		// The customer hangs up: waiting again.
		ShadowAvcComm.customerHangsUp();
		until("waiting again", () -> !visible(R.id.relTalking) && visible(R.id.relLine));
		assertEquals(waiting, text(R.id.tvLine));
		assertFalse(visible(R.id.linLayoutBtn));
		assertEquals(app.getString(R.string.p2p_huaup), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job6CloseLogsOutAndFinishes() {
		businessList();
		click(R.id.textView1);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		request("Disconnect");
		assertFalse(SDK.isLogin());
	}

	// ---- faults of those branches ----

	/** Closed during its login: the login's states, queued on the main thread meanwhile, find it gone. */
	@Test
	public void closeDuringLogin() throws InterruptedException {
		controller = Robolectric.buildActivity(CustomActivity.class, new Intent(app, CustomActivity.class)).create();
		for (long end = System.currentTimeMillis() + 15000; ShadowAvcComm.requests("GetBusinessInfo").isEmpty()
				&& System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		controller.get().finish();
		controller.destroy();
		idle();
		request("Disconnect");
	}

	/** An agent's close logs out and drops the connection (the logout's callback found the core gone). */
	@Test
	public void agentCloseLogsOut() {
		String agent = data("//agent/@user");
		agent(data("//user[@id='" + agent + "']/@password"));
		until("waiting", () -> visible(R.id.relLine) && SDK.isLogin());
		click(R.id.textView1);
		controller.pause().stop().destroy();
		assertEquals(agent, request("Logout")[0]);
		request("Disconnect");
		assertFalse(SDK.isLogin());
	}

	/** The remote layout with its clickable attribute, four windows, inside a parent at (50, 50). */
	@Test
	public void remoteLayoutTouches() throws InterruptedException {
		ZScreenLayout layout = new ZScreenLayout(app, Robolectric.buildAttributeSet()
				.addAttribute(com.fennorel.view.R.attr.clickable, "true").build());
		layout.setLayoutMode(AvcScrnMode.Mode_4_2X2);
		List<Integer> doubles = new ArrayList<>();
		layout.setOnMotionEvent(new ZTouchListener() {
			public void onDoubleClickEvent(int l, int id) {
				doubles.add(id);
			}

			public void onSelectEvent(int l, int id) {
			}

			public void onClickEvent(int l, int id) {
			}

			public void onRemoveEvent() {
			}

			public void onMotionEvent(MotionEvent event) {
			}
		});
		FrameLayout parent = new FrameLayout(app);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
		params.leftMargin = params.topMargin = 50;
		parent.addView(layout, params);
		lay(parent, 300);
		// The down event the parent hands on is kept as the layout saw it.
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		assertEquals(150, layout.getLastMotionEvent().getX(), 0);
		// Taps go to the layout in raw (parent) coordinates. A double tap on window 1 (top right),
		// a window not tapped before, is one double click.
		tap(layout, 200, 100);
		Thread.sleep(300);
		tap(layout, 200, 100);
		assertEquals(List.of(1), doubles);
		// Window 0 in full screen: a tap where the hidden window 3 lay keeps window 0.
		layout.setFullScreen(true, 0);
		lay(parent, 300);
		tap(layout, 200, 200);
		assertEquals(0, layout.getWinID());
	}

	/** The delete key of the face input box removes the face or character before the cursor, or the selection. */
	@Test
	public void faceInputDeletesAtTheCursor() {
		ViEIconEditText edit = new ViEIconEditText(app);
		edit.setText("ab/:)cd");
		edit.setSelection(5);
		press(edit, KeyEvent.KEYCODE_DEL);
		assertEquals("abcd", edit.getText().toString());
		press(edit, KeyEvent.KEYCODE_DEL);
		assertEquals("acd", edit.getText().toString());
		edit.setSelection(1, 3);
		press(edit, KeyEvent.KEYCODE_DEL);
		assertEquals("a", edit.getText().toString());
	}

	/** A slide that has run its course leaves the view at its end. */
	@Test
	public void slideKeepsItsEnd() {
		FrameLayout parent = new FrameLayout(app);
		View view = new View(app);
		parent.addView(view, 100, 100);
		lay(parent, 100);
		AnimationSet slide = new AvcAnimator().getASetPanOpenRight_Right();
		view.startAnimation(slide);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(slide.hasEnded());
		assertSame(slide, view.getAnimation());
	}
}
