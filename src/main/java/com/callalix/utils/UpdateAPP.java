/*
 * Checks for an app update in two background stages. doInBackground fetches the version file
 * through Constant.getData and parses it into a map. onPostExecute then runs on the UI thread,
 * compares versionCode with the installed one and offers a dialog. Choosing update starts
 * DownloadTask, which saves the apk in the background and then opens the system installer. Both
 * tasks share mContext, used for package info, the dialog, storage directories and starting the
 * installer.
 */
package com.callalix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Xml;

import com.sellebex.Constant;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 自动更新：取版本文件，版本比当前安装的新时询问是否更新，确定后下载 apk 交给系统安装。
 * 版本文件的标签与 com.fenvifen.utils.UpgradeManager 相同：versionCode、versionName、url、description。
 */
public class UpdateAPP extends AsyncTask<Void, Void, HashMap<String, String>> {

	private final static String APK_NAME = "update.apk";

	private Context mContext = null;

	private String url = null;

	public UpdateAPP(Context context, String url) {
		mContext = context;
		this.url = url;
	}

	@Override
	protected HashMap<String, String> doInBackground(Void... params) {
		// A null fetch result ends the check, so no dialog is shown.
		String result = Constant.getData(url);
		if (result == null) {
			return null;
		}
		try {
			// Any parse failure is caught and also returns null, which makes onPostExecute quietly
			// do nothing.
			return parseXml(result);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(final HashMap<String, String> result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}

		int newCode = 0;
		int curCode = 0;
		try {
			// A missing versionCode tag makes get return null, and trim then throws; a non-numeric
			// value throws NumberFormatException. Both are caught below and skip the prompt. A
			// value of " 12 " parses as 12.
			newCode = Integer.parseInt(result.get("versionCode").trim());
			curCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 版本相同或更旧时不提示
		if (newCode <= curCode) {
			return;
		}

		// With versionName "2.1" and description "fixes", the message becomes "发现新版本 2.1" followed
		// by a newline and "fixes". Missing tags are simply left out.
		String message = "发现新版本";
		if (result.get("versionName") != null) {
			message += " " + result.get("versionName");
		}
		if (result.get("description") != null) {
			message += "\n" + result.get("description");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage(message);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The url tag value is read only when the user confirms. If the tag was absent,
				// the download fails inside DownloadTask and nothing is installed.
				new DownloadTask().execute(result.get("url"));
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * 解析版本文件
	 */
	private static HashMap<String, String> parseXml(String xmlString) throws Exception {
		// Only the four tags named below are kept, at any nesting depth. A tag that appears again
		// overwrites the earlier value.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
		parser.setInput(is, "UTF-8");
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("versionCode".equals(name) || "versionName".equals(name)
						|| "url".equals(name) || "description".equals(name)) {
					// nextText reads the element's text and moves the parser to its end tag, so
					// the next call to next continues after this element.
					hashMap.put(name, parser.nextText());
				}
				break;
			}
			type = parser.next();
		}
		return hashMap;
	}

	/**
	 * 下载 apk，完成后交给系统安装
	 */
	private class DownloadTask extends AsyncTask<String, Void, File> {

		@Override
		protected File doInBackground(String... params) {
			// getExternalFilesDir returns null when external storage is unavailable, so the app's
			// cache directory is used instead.
			File dir = mContext.getExternalFilesDir(null);
			if (dir == null) {
				dir = mContext.getCacheDir();
			}
			// The fixed name means each download overwrites the previous apk.
			File apkFile = new File(dir, APK_NAME);

			HttpURLConnection connection = null;
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				connection = (HttpURLConnection) new URL(params[0]).openConnection();
				connection.connect();
				// Any status other than 200 returns null before a file is opened; the finally
				// block still disconnects.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				inputStream = connection.getInputStream();
				outputStream = new FileOutputStream(apkFile);
				byte[] buf = new byte[4096];
				int numRead;
				while ((numRead = inputStream.read(buf)) > 0) {
					outputStream.write(buf, 0, numRead);
				}
				return apkFile;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// Close errors are ignored so that disconnect below still runs.
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (Exception e) {
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(File apkFile) {
			super.onPostExecute(apkFile);
			if (apkFile == null) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The saved file is passed to the installer as a file Uri with the apk MIME type.
			// FLAG_ACTIVITY_NEW_TASK allows the start when mContext is not an Activity.
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
