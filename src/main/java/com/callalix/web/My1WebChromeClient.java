/*
 * Bridges WebView file uploads to the system file picker. onShowFileChooser stores the page's
 * callback in a static field and starts the picker. The Activity's result is then passed to the
 * static uploadFile, which delivers it and clears the field, so only one pending request exists
 * across all instances.
 */
package com.callalix.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页中选择文件上传：打开文件选择，选中的结果由 Activity 的 onActivityResult 交给 uploadFile。
 */
public class My1WebChromeClient extends WebChromeClient {

	public static final int FILECHOOSER_RESULTCODE = 1;

	// 等待选择结果的回调
	private static ValueCallback<Uri[]> mUploadMessage = null;

	private Context mContext = null;

	public My1WebChromeClient(Context context) {
		mContext = context;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// 上一次的选择没有结果时先结束它
		if (mUploadMessage != null) {
			// Passing null cancels the earlier request; otherwise the WebView would keep waiting
			// on it.
			mUploadMessage.onReceiveValue(null);
		}
		mUploadMessage = filePathCallback;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		((Activity) mContext).startActivityForResult(
				Intent.createChooser(intent, "选择文件"), FILECHOOSER_RESULTCODE);
		// Returning true tells the WebView that the app handles the chooser and will answer
		// through the callback.
		return true;
	}

	/**
	 * 把选中的文件交给网页，取消时为 null
	 * 
	 * @param uri
	 */
	public static void uploadFile(Uri uri) {
		if (mUploadMessage == null) {
			return;
		}
		mUploadMessage.onReceiveValue(uri == null ? null : new Uri[] { uri });
		// Clearing the field makes any further result with no open request a no-op.
		mUploadMessage = null;
	}
}
