/*
 * Connects a page shown in a WebView to native Android code. Page scripts call the
 * @JavascriptInterface methods to read, save or clear the stored user name, step back in the
 * WebView, close the host activity, forward an integer to the given Handler, or queue a download.
 * startVideoChat sends getUserInfo to fetch user data on a background thread. onPostExecute then
 * runs on the UI thread and either shows the server's description or starts CustomActivity.
 * finishAndroid needs the Context to be an Activity.
 */
package com.callalix.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenvifen.evcallsdk.activity.CustomActivity;
import com.sellebex.Constant;
import com.callalix.struct.UserInfoStruct;
import com.callalix.utils.PrefsSetting;

public class JavaScriptObject {

	WebView webView = null;
	Handler handler = null;
	private UserInfoStruct userInfoStruct = null;
	Context mContext;

	public JavaScriptObject(Context mContext, WebView webView, Handler handler) {
		this.mContext = mContext;
		this.webView = webView;
		this.handler = handler;
	}

	/**
	 * 删除用户名
	 */
	@JavascriptInterface
	public void delUserName() {
		// Clears the name by overwriting it through the same setter saveUserName uses.
		PrefsSetting.saveUserName("");
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getUserName() {
		return PrefsSetting.getUserName();
	}

	/**
	 * 保存用户名
	 * 
	 * @param name
	 */
	@JavascriptInterface
	public void saveUserName(String name) {
		PrefsSetting.saveUserName(name);
	}

	/***
	 * 启动视频
	 **/
	@JavascriptInterface
	public void startVideoChat(String userId) {

		Toast.makeText(mContext, "正在开启视频,请稍后...",
				Toast.LENGTH_SHORT).show();

		// Uri.encode escapes the id so spaces or '&' cannot break the query string; for example "a
		// b" becomes "a%20b".
		getUserInfo("http://portal.example/frmUserInfo_xml.aspx?ID=" + Uri.encode(userId));// 获取用户信息

	}

	/**
	 * 获取用户信息的数据
	 * 
	 * @param url
	 */
	private void getUserInfo(final String url) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Runs the network fetch off the UI thread; the returned string is handed to
				// onPostExecute on the UI thread, where Toast and startActivity may be called.
				return Constant.getData(url);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				userInfoStruct = new UserInfoStruct();
				try {
					userInfoStruct = userInfoStruct.parseXML(result);
				} catch (Exception e) {
					e.printStackTrace();
					// A parse exception ends the flow quietly, with no toast and no video screen.
					return;
				}
				if (userInfoStruct == null) {// 不是用户信息，不启动视频
					return;
				}

				// A success value of "2" shows the server's description instead of starting the
				// call; any other value, including null, opens CustomActivity.
				if (userInfoStruct.getSuccess()!=null&&userInfoStruct.getSuccess().equals("2")) {
					Toast.makeText(mContext,
							userInfoStruct.getDesc() + "", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(mContext, CustomActivity.class);
					// The whole unparsed response text is passed under the key data, not the
					// parsed struct.
					intent.putExtra("data", result);// 数据
					mContext.startActivity(intent);
				}

			}

		}.execute();
	}

	/**
	 * 关闭当前界面
	 */
	@JavascriptInterface
	public void finishAndroid(String info) {
		((Activity) mContext).finish();
	};

	/**
	 * The index becomes Message.what for the handler given at construction; with no handler the
	 * call does nothing.
	 */
	@JavascriptInterface
	public void setItem(int index) {
		if (handler != null) {
			handler.sendEmptyMessage(index);
		}
	}

	/**
	 * 控制界面返回
	 */
	@JavascriptInterface
	public void backForAndroid() {
		// With no history the call does nothing, not even the toast.
		if (webView.canGoBack()) {
			webView.goBack();
			Toast.makeText(mContext, "返回上一页", Toast.LENGTH_LONG).show();
		}
	}

	@JavascriptInterface
	public void downFileByAndroid(String url, String fileInfo) {
		// The URL from the page is used as given, and fileInfo becomes the download title; the id
		// that enqueue returns is not kept.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(fileInfo);
		((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
