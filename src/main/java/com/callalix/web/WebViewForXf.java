/*
 * WebView that runs with JavaScript on. It uses a plain WebViewClient, the file-chooser client,
 * and a JavaScriptObject bridge exposed under JS_NAME. The bridge gets the context, this view and
 * mainHandler. When loadNow is false, nothing loads until handler receives what 1. handler is
 * bound to the main looper, so other threads can post load requests to it.
 */
package com.callalix.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载信访网页的 WebView：网页内的链接在本 WebView 中打开，网页通过 JavaScriptObject 调用本地方法。
 */
public class WebViewForXf extends WebView {

	// 网页调用本地方法时使用的对象名
	private final static String JS_NAME = "android";

	private String url = null;

	/**
	 * what 1：加载本页的 url；what 2：加载 msg 中 "url" 的地址
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadUrl(url);
				break;
			case 2:
				// The target address comes from the message's Bundle under the key "url".
				loadUrl(msg.getData().getString("url"));
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public WebViewForXf(Context context, String url, boolean loadNow, Handler mainHandler) {
		super(context);
		this.url = url;

		getSettings().setJavaScriptEnabled(true);
		// 链接在当前 WebView 中打开
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new My1WebChromeClient(context));
		// Pages reach the bridge object as the global named by JS_NAME.
		addJavascriptInterface(new JavaScriptObject(context, this, mainHandler), JS_NAME);

		if (loadNow) {
			loadUrl(url);
		}
	}
}
