/*
 * Under Robolectric, each test starts PortalServer, launches MainActivity, drives it through tab,
 * grid and list clicks, key events or calls on the JavaScriptObject found on a WebView, and then
 * checks the pages loaded, the activities started, and the dialogs and toasts shown. Expected
 * titles, IDs and versions are read from the files in PortalServer.DIR. Asynchronous work is
 * waited on by draining the main looper in a loop with a 15-second deadline.
 * getNextStartedActivity consumes the intent it returns, so the checks take started activities one
 * at a time, in the order they were started.
 */
package com.callalix.xf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callalix.stand.PortalServer;
import com.callalix.web.JavaScriptObject;
import com.callalix.web.My1WebChromeClient;
import com.fenvifen.evcallsdk.activity.CustomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The jobs of the petition app, from the launcher, against the portal stand-in (stubs/portal). */
@RunWith(RobolectricTestRunner.class)
public class PortalJobsTest {

	/**
	 * Expected URLs are compared as whole strings, so changing either prefix in the app breaks
	 * every assertPage and assertStarted check that uses it.
	 */
	static final String P = "http://portal.example/", NOTICE = "http://app.notice-portal.example/";

	/**
	 * The controller is kept so that job6 can pause, stop and destroy the first launcher before it
	 * launches a second one.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void startPortal() throws Exception {
		PortalServer.start();
	}

	@Test
	public void job1_homeNoticeListTabsAndDetail() throws Exception {
		launch(true);
		ListView list = main.findViewById(R.id.listView1);
		TextView dt = main.findViewById(R.id.textView2), tz = main.findViewById(R.id.textView3);
		List<String[]> tzgg = newest("tzgg"), gzdt = newest("gzdt");
		// The home list opens on the tzgg type, so its rows must equal the four newest tzgg
		// titles, each with its date in brackets.
		assertEquals(shownOf(tzgg), shown(list));
		// A null view is passed, and the position and id are both the row index, so row 1 opens
		// the second-newest notice, found by its ID.
		list.performItemClick(null, 1, 1);
		assertStarted(WebActivity.class, NOTICE + "frmNoticeDetail.aspx?T=gzdt/tzgg&HtmlID=" + tzgg.get(1)[0], "接访公告");

		dt.performClick();
		// A tab switch refetches in the background, so the test waits until the rows change
		// instead of checking at once.
		waitFor(() -> shown(list).equals(shownOf(gzdt)));
		assertHighlighted(dt, tz);
		list.performItemClick(null, 3, 3);
		assertStarted(WebActivity.class, NOTICE + "frmNoticeDetail.aspx?T=gzdt/tzgg&HtmlID=" + gzdt.get(3)[0], "工作动态");

		tz.performClick();
		waitFor(() -> shown(list).equals(shownOf(tzgg)));
		assertHighlighted(tz, dt);
	}

	@Test
	public void job2_bottomTabs() throws Exception {
		launch(true);
		// Bottom-grid position n selects pager item n and shows the title bar with that page's
		// title; position 0 returns to home and hides the title bar again.
		tab(1);
		assertPage(1, "接访公告", "gongGaoWeb", P + "frmNoticeList.aspx?T=tzgg");
		tab(2);
		assertPage(2, "网上投诉", "touSuWeb", P + "frmLetterWSSS.aspx");
		tab(3);
		assertPage(3, "信访查询", "searchWeb", P + "frmLetterInfo.aspx");
		tab(4);
		assertPage(4, "我的信访", "mineWeb", P + "frmMyLetter.aspx");
		tab(0);
		assertEquals(0, pager().getCurrentItem());
		assertEquals(View.GONE, main.findViewById(R.id.title).getVisibility());
	}

	@Test
	public void job3_homeGridEntries() throws Exception {
		launch(true);
		AdapterView<?> first = main.findViewById(R.id.gridView1), second = main.findViewById(R.id.gridView2);
		// The home entries reuse pager pages. Grid one at positions 0 and 1 both land on page 2
		// with different URLs, so tab(0) goes back home between clicks and each click starts from
		// the same screen.
		click(first, 0);
		assertPage(2, "网上投诉", "touSuWeb", P + "frmLetterWSSS.aspx");
		tab(0);
		click(first, 1);
		assertPage(2, "网上投诉", "touSuWeb", P + "frmLetterVedio.aspx");
		tab(0);
		click(second, 0);
		assertPage(2, "建议征集", "touSuWeb", P + "frmLetterJYZJ.aspx");
		tab(0);
		click(second, 1);
		assertPage(3, "信访查询", "searchWeb", P + "frmLetterInfo.aspx");
		tab(0);
		click(second, 3);
		assertPage(4, "满意评价", "mineWeb", P + "frmASSAppList.aspx");
		tab(0);
		// These two entries start WebActivity instead of switching pages, so they are checked
		// through the intent started.
		click(first, 2);
		assertStarted(WebActivity.class, NOTICE + "frmchat.aspx", "在线咨询");
		click(second, 2);
		assertStarted(WebActivity.class, NOTICE + "zn_index.html", "信访指南");
	}

	@Test
	public void job4_userCenterButtonAndBack() throws Exception {
		launch(true);
		tab(4);
		// On page 4 this button loads the user-info URL in the same mineWeb view, not in a new
		// activity.
		main.findViewById(R.id.imageView2).performClick();
		idle();
		assertPage(4, "我的信访", "mineWeb", P + "frmUserInfo.aspx");

		tab(2);
		WebView page = web("touSuWeb");
		// With two history entries, the first back press goes back inside the WebView (one goBack
		// call) and stays on page 2. The second leaves for home, and only the third, on home,
		// opens the exit dialog.
		shadowOf(page).pushEntryToHistory(P + "frmLetterWSSS.aspx");
		shadowOf(page).pushEntryToHistory(P + "frmLetterForm.aspx");
		// The update dialog shown at launch is captured first, so identity checks can tell it
		// apart from the exit dialog.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		back(main);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertEquals(2, pager().getCurrentItem());
		back(main);
		assertEquals(0, pager().getCurrentItem());
		assertEquals(View.GONE, main.findViewById(R.id.title).getVisibility());
		assertTrue(update == ShadowAlertDialog.getLatestAlertDialog());
		back(main);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask != update && ask.isShowing());
		assertEquals("确认退出吗？", shadowOf(ask).getMessage().toString());
		// The exit dialog only asks, so the activity keeps running while it is open.
		assertFalse(main.isFinishing());
	}

	@Test
	public void job5_webActivity() throws Exception {
		launch(true);
		click(main.findViewById(R.id.gridView2), 2);
		// The started intent is replayed into a real WebActivity to check its title and the URL
		// its WebView last loaded.
		Intent guide = shadowOf(main).getNextStartedActivity();
		WebActivity page = Robolectric.buildActivity(WebActivity.class, guide).setup().get();
		assertEquals("信访指南", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
		assertEquals(guide.getStringExtra("url"), shadowOf(find(page, WebView.class)).getLastLoadedUrl());
		back(page);
		assertTrue(page.isFinishing());

		// A WebActivity on the user-info page starts another WebActivity for the password page,
		// whose host differs from P.
		Intent mine = new Intent(main, WebActivity.class).putExtra("url", P + "frmUserInfo.aspx").putExtra("title", "个人中心");
		page = Robolectric.buildActivity(WebActivity.class, mine).setup().get();
		page.findViewById(R.id.imageView2).performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://app.webportal.example/frmUpdatePwd.aspx", started.getStringExtra("url"));
		assertEquals("修改密码", started.getStringExtra("title"));
	}

	@Test
	public void job6_javaScriptBridge() throws Exception {
		launch(true);
		// The name is read back after the first launcher is destroyed and a new one is built, so
		// it must be kept outside the activity instance.
		bridge("mineWeb").saveUserName("张明");
		controller.pause().stop().destroy();
		launch(true);
		JavaScriptObject js = bridge("mineWeb");
		assertEquals("张明", js.getUserName());
		js.delUserName();
		// After delUserName the getter gives an empty string, not null.
		assertEquals("", js.getUserName());

		// The idle runs the work that setItem posted, so that the pager has moved before the page
		// is checked.
		js.setItem(8);
		idle();
		assertPage(1, "接访公告", "gongGaoWeb", P + "frmNoticeList.aspx?T=tzgg");

		WebView page = web("mineWeb");
		shadowOf(page).pushEntryToHistory(P + "frmMyLetter.aspx");
		shadowOf(page).pushEntryToHistory(P + "frmLetterDetail.aspx?ID=1");
		// backForAndroid must make exactly one goBack call on the mineWeb view and show a toast.
		js.backForAndroid();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertEquals("返回上一页", ShadowToast.getTextOfLatestToast());

		// The download is checked through the DownloadManager shadow: there must be exactly one
		// request, with this URI and this title.
		js.downFileByAndroid(P + "files/guide.doc", "信访指南.doc");
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals(Uri.parse(P + "files/guide.doc"), shadowOf(shadowOf(dm).getRequest(0)).getUri());
		assertEquals("信访指南.doc", shadowOf(shadowOf(dm).getRequest(0)).getTitle().toString());

		js.finishAndroid("");
		assertTrue(main.isFinishing());
	}

	@Test
	public void job7_videoPetition() throws Exception {
		launch(true);
		// The regex takes the ID and the user name of the first user whose Success is 1.
		// startVideoChat with that ID must start CustomActivity with that user's XML, including an
		// Orders element, in the data extra.
		String users = data("users.xml");
		Matcher user = Pattern.compile("<Root ID=\"(.*?)\"><Success>1</Success><Username>(.*?)</Username>").matcher(users);
		assertTrue(user.find());
		JavaScriptObject js = bridge("touSuWeb");
		js.startVideoChat(user.group(1));
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomActivity.class.getName(), video.getComponent().getClassName());
		String xml = video.getStringExtra("data");
		assertTrue(xml, xml.contains("<Username>" + user.group(2) + "</Username>") && xml.contains("<Orders><Order>"));

		// For an unknown ID, the toast must show the text of the Users element's unknown
		// attribute, and no activity may start.
		String desc = match(users, "<Users unknown=\"(.*?)\">");
		js.startVideoChat("nobody");
		waitFor(() -> desc.equals(ShadowToast.getTextOfLatestToast()));
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		// An error page instead of the user's XML opens nothing either.
		System.setProperty("portal.down", "true");
		try {
			js.startVideoChat(user.group(1));
			// A task queued on AsyncTask.SERIAL_EXECUTOR runs after everything queued there before
			// it. The latch waits up to 15 seconds for it before portal.down is cleared.
			CountDownLatch fetched = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
			assertTrue(fetched.await(15, TimeUnit.SECONDS));
		} finally {
			// The property is cleared in finally so that later tests see the normal portal even if
			// the await fails.
			System.clearProperty("portal.down");
		}
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void job8_updateAsksDownloadsAndInstalls() throws Exception {
		launch(true);
		String version = data("version.xml");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog message must contain the versionName from version.xml. The positive button
		// then starts the download.
		assertTrue(shadowOf(ask).getMessage().toString().contains(match(version, "<versionName>(.*?)</versionName>")));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The path after the portal prefix in the url element names the APK file in
		// PortalServer.DIR. The installed file must match it byte for byte.
		String apk = match(version, "<url>http://portal.example/(.*?)</url>");
		assertArrayEquals(Files.readAllBytes(new File(PortalServer.DIR, apk).toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void job8_sameVersionAsksNothing() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The installed versionCode is set to the one in version.xml before launch, so the
		// versions are equal and no update dialog may appear. launch(false) therefore does not
		// wait for one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode =
				Integer.parseInt(match(data("version.xml"), "<versionCode>(.*?)</versionCode>"));
		launch(false);
		// AsyncTasks run one after another: once this later fetch has shown, the update check is done.
		ListView list = main.findViewById(R.id.listView1);
		List<String> gzdt = shownOf(newest("gzdt"));
		main.findViewById(R.id.textView2).performClick();
		waitFor(() -> shown(list).equals(gzdt));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void job9_fileUpload() throws Exception {
		launch(true);
		// The same file-chooser round trip is checked for a tab's WebView and for a WebActivity's
		// WebView.
		upload(main, web("touSuWeb"));
		// A page of WebActivity (在线咨询) gets its chosen file too.
		click(main.findViewById(R.id.gridView1), 2);
		WebActivity chat = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		upload(chat, find(chat, WebView.class));
	}

	/** A page's file input starts the chooser: the chosen file reaches the page, a cancel gives null. */
	static void upload(Activity activity, WebView page) {
		// chosen starts as an empty array, so a null after the cancel proves the callback ran with
		// null, not that it never ran.
		Uri[][] chosen = { {} };
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
		// The chrome client must start an ACTION_CHOOSER for a result with FILECHOOSER_RESULTCODE.
		// receiveResult sends the chosen file back through the activity's result handling.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(My1WebChromeClient.FILECHOOSER_RESULTCODE, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Uri file = Uri.parse("content://media/external/images/media/42");
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[] { file }, chosen[0]);

		shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> chosen[0] = uris, null);
		chooser = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertNull(chosen[0]);
	}

	// ---- faults in the branches the jobs rest on

	@Test
	public void webActivityStaysOpenOnKeysOtherThanBack() {
		Intent guide = new Intent().putExtra("url", NOTICE + "zn_index.html").putExtra("title", "信访指南");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, guide).setup().get();
		// Only a key-down is sent. A volume key must leave the WebActivity open, where back
		// finished it in job5.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(page.isFinishing());
	}

	@Test
	public void setItemOnAPageWithoutHandlerDoesNothing() {
		Intent guide = new Intent().putExtra("url", NOTICE + "zn_index.html").putExtra("title", "信访指南");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, guide).setup().get();
		((JavaScriptObject) shadowOf(find(page, WebView.class)).getJavascriptInterface("android")).setItem(3);
		idle();
		assertFalse(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	// ---- helpers

	/** Starts the launcher and waits for the notice list (and, when asked, the update dialog). */
	void launch(boolean update) throws Exception {
		// setup() runs create, start and resume and makes the activity visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		ListView list = main.findViewById(R.id.listView1);
		// Waits for the notice list to fill and, when update is true, for a dialog to be shown.
		// When update is false, nothing waits on the update check.
		waitFor(() -> list.getAdapter().getCount() > 0 && (!update || ShadowAlertDialog.getLatestAlertDialog() != null));
	}

	/**
	 * Drains the main looper, then polls every 20 ms, draining again each time. It fails after 15
	 * seconds without the condition, and returns after one drain when the condition already holds.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		for (idle(); !done.getAsBoolean(); idle()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a full press, down then up, and then drains the looper, so that a dialog or finish set
	 * off by the key is visible to the next check.
	 */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static void click(AdapterView<?> grid, int position) {
		// The id passed equals the position, so a listener that reads either one sees the same
		// value.
		grid.performItemClick(null, position, position);
		idle();
	}

	void tab(int position) {
		click(main.findViewById(R.id.gridview), position);
	}

	ViewPager pager() {
		return main.findViewById(R.id.viewpage);
	}

	WebView web(String field) {
		// Reads a private WebView field of MainActivity by name through reflection, so renaming
		// that field breaks these tests at run time.
		return ReflectionHelpers.getField(main, field);
	}

	JavaScriptObject bridge(String field) {
		// The bridge is the object the WebView registered under the JavaScript name "android".
		return (JavaScriptObject) shadowOf(web(field)).getJavascriptInterface("android");
	}

	void assertPage(int item, String title, String field, String url) {
		assertEquals(item, pager().getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.title).getVisibility());
		assertEquals(title, ((TextView) main.findViewById(R.id.title_name)).getText().toString());
		// A tab page counts as shown only when the pager, the title bar and the title text agree
		// and the named WebView last loaded exactly this URL.
		assertEquals(url, shadowOf(web(field)).getLastLoadedUrl());
	}

	void assertStarted(Class<?> activity, String url, String title) {
		// Each call consumes the next started intent. If none is left, the null intent makes the
		// next line throw.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
		assertEquals(title, intent.getStringExtra("title"));
	}

	static void assertHighlighted(View on, View off) {
		// The selected tab text has the checked drawable as background, and the other has none.
		assertEquals(R.drawable.home_item_checked, shadowOf(on.getBackground()).getCreatedFromResId());
		assertNull(off.getBackground());
	}

	static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text2)).getText().toString());
		return rows;
	}

	/** The four newest notices of a type in the portal's data: {ID, "Title(DTime)", DTime}. */
	static List<String[]> newest(String type) throws Exception {
		// The lazy groups match each Table of the given type in document order. Each gives the ID,
		// the title with its date in brackets, and the date used for sorting.
		Matcher m = Pattern.compile("<Table T=\"" + type + "\"><ID>(.*?)</ID>.*?<Title>(.*?)</Title><DTime>(.*?)</DTime>")
				.matcher(data("notices.xml"));
		List<String[]> rows = new ArrayList<String[]>();
		while (m.find())
			rows.add(new String[] { m.group(1), m.group(2) + "(" + m.group(3) + ")", m.group(3) });
		// The dates are compared as strings in descending order. subList(0, 4) throws if the type
		// has fewer than four notices.
		rows.sort((a, b) -> b[2].compareTo(a[2]));
		return rows.subList(0, 4);
	}

	static List<String> shownOf(List<String[]> rows) {
		List<String> texts = new ArrayList<String>();
		for (String[] row : rows)
			texts.add(row[1]);
		return texts;
	}

	static String data(String name) throws Exception {
		// Files are decoded as UTF-8 so that the Chinese titles compare equal to the text on
		// screen.
		return new String(Files.readAllBytes(new File(PortalServer.DIR, name).toPath()), StandardCharsets.UTF_8);
	}

	static String match(String text, String regex) {
		// Returns group 1 of the first match. The test fails, with the regex as its message, when
		// nothing matches.
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	static <T extends View> T find(Activity activity, Class<T> type) {
		// Breadth-first search from the decor view: the first view of the type nearest the root is
		// returned, or null when there is none.
		List<View> views = new ArrayList<View>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			if (type.isInstance(views.get(i)))
				return type.cast(views.get(i));
			if (views.get(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++)
					views.add(((ViewGroup) views.get(i)).getChildAt(j));
		}
		return null;
	}
}
