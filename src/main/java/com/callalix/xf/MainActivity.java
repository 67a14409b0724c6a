/*
 * Runs the main screen: a ViewPager of five pages (a HomeLayout and four WebViewForXf pages) above
 * a five-column GridView tab bar, with a title bar hidden on the home page. Page swipes, title-bar
 * taps and Handler messages from the pages all go through refresh. refresh sets the title, sends
 * the target web page's handler either an empty what 1 or a what 2 message carrying a URL, and
 * calls notifyUI to keep the tab highlight, the pager position and checkItem in step. The Back key
 * first walks the current page's web history, then returns home, and only on home asks to exit.
 * File chooser results are passed on to My1WebChromeClient.
 */
package com.callalix.xf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalix.utils.UpdateAPP;
import com.callalix.view.HomeLayout;
import com.callalix.view.Viewpage_Adapter;
import com.callalix.web.My1WebChromeClient;
import com.callalix.web.WebViewForXf;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener {

	private ViewPager viewPager = null;
	private GridView gridView = null;

	private MainGridviewAdapter gridview_Adapter = null;
	private ArrayList<Object> arrayList = null;

	private RelativeLayout titleLayout = null;
	private ImageView back = null;//返回按钮
	private TextView titleName = null;//标题名称
	private ImageView setting = null; //个人中心按钮
	private ImageView userInfo = null;//用户信息按钮

	/**
	 * Index (0 to 4) of the page last set by notifyUI; backActivity reads it to choose which web
	 * page to step back in.
	 */
	private int checkItem = 0;

	/**
	 * The three label and icon arrays run in parallel by tab index, in the same order the pages
	 * are added to arrayList; the adapter indexes all three by position.
	 */
	private final String lableName[] = { "首页", "公告", "投诉", "查询", "我的" };

	private final Integer lableImg[] = { R.drawable.main_home,
			R.drawable.main_gg, R.drawable.main_tousu, R.drawable.main_search,
			R.drawable.main_mine };
	private final Integer lableImgCheck[] = { R.drawable.main_home_check,
			R.drawable.main_gg_check, R.drawable.main_tousu_check,
			R.drawable.main_search_check, R.drawable.main_mine_check };

	/**
	 * Maps HomeLayout action codes to refresh codes; for example HOME_VIDEO gives refresh(8),
	 * which loads a video URL into the touSuWeb page. Unknown codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HomeLayout.HOME_TOUSU://网上投诉
				refresh(2);
				break;
			case HomeLayout.HOME_JIANYI://建议征集
				refresh(6);
				break;
			case HomeLayout.WEB_CHAT://投诉聊天
				refresh(9);
				break;
			case HomeLayout.HOME_VIDEO://语音视频
				refresh(8);
				break;
			case HomeLayout.HOME_SEARCH://信访查询
				refresh(3);
				break;
			case HomeLayout.HOME_CUST://满意评价
				refresh(5);
				break;
				//其它主页
			case HomeLayout.HOME_LOGINURL:
				refresh(0);
				break;
			case HomeLayout.HOME_MINE://我的信访
				refresh(4);
				break;
			case HomeLayout.HOME_GONGGAO://接访公告
				refresh(1);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Kept as fields so refresh can reach their handlers and backActivity can reach their history.
	 */
	private WebViewForXf gongGaoWeb = null;
	private WebViewForXf touSuWeb = null;
	private WebViewForXf searchWeb = null;
	private WebViewForXf mineWeb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		viewPager = (ViewPager) findViewById(R.id.viewpage);
		gridView = (GridView) findViewById(R.id.gridview);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		titleName = (TextView) findViewById(R.id.title_name);
		setting = (ImageView) findViewById(R.id.imageView2);
		setting.setOnClickListener(this);

		userInfo = (ImageView) findViewById(R.id.imageView2);
		userInfo.setOnClickListener(this);

		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// Starts hidden because page 0, the home layout, has no title bar.
		titleLayout.setVisibility(View.GONE);

		// Each web page gets this activity's handler, so the pages can post the same switch codes
		// that HomeLayout posts.
		gongGaoWeb = new WebViewForXf(this, "http://portal.example/frmNoticeList.aspx?T=tzgg", false,
				handler);
		touSuWeb = new WebViewForXf(this, "http://portal.example/frmLetterWSSS.aspx",
				false, handler);
		searchWeb = new WebViewForXf(this, "http://portal.example/frmLetterInfo.aspx", false,
				handler);
		mineWeb = new WebViewForXf(this, "http://portal.example/frmMyLetter.aspx", false,
				handler);

		// viewpage
		arrayList = new ArrayList<Object>();
		//添加主页
		arrayList.add(new HomeLayout(this, handler));
		//公告
		arrayList.add(gongGaoWeb);
		//投诉
		arrayList.add(touSuWeb);
		//查询
		arrayList.add(searchWeb);
		//我的
		arrayList.add(mineWeb);

		// List order fixes the page indexes: 0 HomeLayout, 1 gongGaoWeb, 2 touSuWeb, 3 searchWeb,
		// 4 mineWeb. The tab arrays and the refresh cases 0 to 4 rely on this order.
		viewPager.setAdapter(new Viewpage_Adapter(arrayList));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes go through refresh so the title and tab highlight follow the page.
				refresh(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// gridView
		gridview_Adapter = new MainGridviewAdapter(MainActivity.this,
				lableName, lableImg, lableImgCheck);

		// Five columns so all five tabs sit in one row.
		gridView.setNumColumns(5);
		gridView.setAdapter(gridview_Adapter);
		// A transparent selector, because the adapter draws the highlight itself.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap moves the pager through notifyUI; when the page changes, onPageSelected
				// then runs refresh to set the title.
				notifyUI(position);
			}
		});
		
		//自动更新版本信息
		new UpdateAPP(this, "http://portal.example/version.xml").execute();

	}

	/**
	 * 切换底部选中项并翻到对应页面
	 * 
	 * @param position
	 */
	private void notifyUI(int position) {
		// The selection is stored first so that notifyDataSetChanged redraws the tabs with the new
		// highlight before the pager moves.
		gridview_Adapter.setSeclection(position);
		gridview_Adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(position);
		checkItem = position;
	}

	/**
	 * 更新显示
	 * 
	 * @param position
	 */
	private void refresh(int position) {

		// Codes 0 to 4 are page indexes. Codes 5 to 9 reuse an existing page with another URL and
		// highlight that page's tab. For example, refresh(6) calls notifyUI(2), so checkItem
		// becomes 2, and touSuWeb loads the suggestion URL.
		switch (position) {
		case 0:
			titleName.setText("首页");
			titleLayout.setVisibility(View.GONE);
			notifyUI(position);
			break;
		case 1://标题名称设置为接访公告
			titleName.setText("接访公告");
			titleLayout.setVisibility(View.VISIBLE);
			// The notice and search pages get a bare what 1, while pages 2 and 4 are sent an
			// explicit URL.
			gongGaoWeb.handler.sendEmptyMessage(1);
			userInfo.setVisibility(View.GONE);
			notifyUI(position);
			break;
		case 2://网上投诉
			notifyUI(position);
			titleName.setText("网上投诉");
			titleLayout.setVisibility(View.VISIBLE);
			userInfo.setVisibility(View.GONE);
			refreshByUrl(touSuWeb.handler, "http://portal.example/frmLetterWSSS.aspx");
			break;
		case 3:
			notifyUI(position);
			titleName.setText("信访查询");
			titleLayout.setVisibility(View.VISIBLE);
			searchWeb.handler.sendEmptyMessage(1);
			userInfo.setVisibility(View.GONE);
			break;
		case 4:
			notifyUI(position);
			titleName.setText("我的信访");
			titleLayout.setVisibility(View.VISIBLE);
			userInfo.setVisibility(View.VISIBLE);
			// 切换到"我的"页面时重新加载 webView
			refreshByUrl(mineWeb.handler, "http://portal.example/frmMyLetter.aspx");
			break;
		case 5:
			// Shown in the mineWeb page, so tab 4 is highlighted.
			notifyUI(4);
			titleName.setText("满意评价");
			titleLayout.setVisibility(View.VISIBLE);
			refreshByUrl(mineWeb.handler, "http://portal.example/frmASSAppList.aspx");
			userInfo.setVisibility(View.VISIBLE);
			break;
		case 6:
			notifyUI(2);
			titleName.setText("建议征集");
			titleLayout.setVisibility(View.VISIBLE);
			refreshByUrl(touSuWeb.handler, "http://portal.example/frmLetterJYZJ.aspx");
			userInfo.setVisibility(View.VISIBLE);
			break;
		case 7://个人中心
			notifyUI(4);
			titleName.setText("我的信访");
			titleLayout.setVisibility(View.VISIBLE);
			userInfo.setVisibility(View.VISIBLE);
			refreshByUrl(mineWeb.handler, "http://portal.example/frmUserInfo.aspx");
			break;
		case 8:
			notifyUI(2);
			titleName.setText("网上投诉");
			titleLayout.setVisibility(View.VISIBLE);
			refreshByUrl(touSuWeb.handler, "http://portal.example/frmLetterVedio.aspx");
			userInfo.setVisibility(View.GONE);
			break;
		case 9:
			notifyUI(2);
			titleName.setText("网上投诉");
			titleLayout.setVisibility(View.VISIBLE);
			refreshByUrl(touSuWeb.handler, "http://portal.example/frmchat.aspx");
			userInfo.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 加载
	private void refreshByUrl(Handler handler, String url) {
		// The receiving handler gets what 2 with the address under the bundle key "url".
		Message message = new Message();
		message.what = 2;

		Bundle bundle = new Bundle();
		bundle.putString("url", url);

		message.setData(bundle);
		handler.sendMessage(message);
	}

	// 返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is always consumed here, so the activity never finishes through the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * For example, on tab 2 with web history, touSuWeb goes back one page; with no history,
	 * refresh(0) returns home; only on home does the exit dialog appear.
	 */
	private void backActivity() {
		//当前网页可后退时先后退
		if (checkItem == 1 && gongGaoWeb.canGoBack()) {
			gongGaoWeb.goBack();
		} else if (checkItem == 2 && touSuWeb.canGoBack()) {
			touSuWeb.goBack();
		} else if (checkItem == 3 && searchWeb.canGoBack()) {
			searchWeb.goBack();
		} else if (checkItem == 4 && mineWeb.canGoBack()) {
			mineWeb.goBack();
		} else if (checkItem != 0) {
			refresh(0);
		} else {
			exitActivity();
		}
	}

	protected void exitActivity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认退出吗？");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.finish();
				// The process is ended right after finishing the activity.
				System.exit(0);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			backActivity();
			break;
		// This id opens the personal-center URL through code 7.
		case R.id.imageView2:
			refresh(7);//个人中心
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A cancelled chooser or a missing intent gives null, so uploadFile is called for every
		// chooser result.
		if (requestCode == My1WebChromeClient.FILECHOOSER_RESULTCODE) {
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			My1WebChromeClient.uploadFile(result);
		}
	}
}
