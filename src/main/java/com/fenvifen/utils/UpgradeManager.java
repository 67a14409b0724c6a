/*
 * Checks a server for a newer app version, then downloads and installs the apk. onCheckUpdate
 * starts a DownloadThread that saves the config XML. checkUpdate then parses that file, compares
 * its versionCode and lowCode with the running version, and saves apkUrl and apkName before
 * telling the listener. onStartUpdate needs that saved state: it starts a second thread that
 * downloads the apk and runs pm install. Both threads hold a shared lock for the whole download
 * and follow-up step, and results reach the listener as update, progress, install or exception
 * callbacks.
 */
package com.fenvifen.utils;

import android.util.Xml;

import com.fenvifen.listeners.UpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;

public class UpgradeManager {

	final static String TAG = "UpgradeManager";
	final static String CONFIG_FILE = "update_fjjh_mobile.xml";
	final static String dir = "FenvifenDownload";

	/**
	 * Taken by every DownloadThread around its download and follow-up, so a config check and an
	 * apk download run one after the other on the shared fields and files.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Tag values from the last parsed config XML, written by getConfigVersion and read by
	 * checkUpdate right after.
	 */
	private Map<String, String> hashMap;
	private int apkVersionCode;
	private String apkVersionName;
	/**
	 * The config XML and the apk are both saved here; an apk download deletes every other file in
	 * it, the config XML included.
	 */
	private String downloadDir = AvcLog.getExternalStoragePath() + File.separator + dir;
	private UpdateListener listener;

	/**
	 * Set only by checkUpdate when it offers an update to a listener, and cleared when there is no
	 * update or the config download fails.
	 */
	private String apkUrl;
	private String apkName;

	public UpgradeManager(int vercode, String versionName) {
		apkVersionCode = vercode;
		this.apkVersionName = versionName;
	}

	/**
	 * The listener is stored before the check starts, so it also gets the callbacks of a later
	 * onStartUpdate call.
	 */
	public void onCheckUpdate(String ip, int port, UpdateListener l) {
		listener = l;
		onCheckUpdate(ip, port);
	}

	public void onCheckUpdate(String ip, int port) {

		// The config file name goes in as a query parameter and is also the local file name; isApk
		// false makes the thread run checkUpdate instead of an install.
		String url = "http://" + ip + ":" + port + "/download.action?filename=" + CONFIG_FILE;

		new DownloadThread(url, CONFIG_FILE, false).start();
	}

	public void onStartUpdate() {
		// Both values stay null until a check has offered an update, so calling this first only
		// reports an exception to the listener.
		if (apkUrl != null && apkUrl.length() > 8 && apkName != null && apkName.length() > 4) {
			new DownloadThread(apkUrl, apkName, true).start();
		} else {
			if (listener != null) {
				listener.onException("No detectable upgrade file");
			}
		}
	}

	/**
	 * An update is offered when either the server versionCode or lowCode is above the installed
	 * code; for example installed 5, versionCode 5 and lowCode 6 still offers one. A missing
	 * versionCode or unreadable config goes to onException.
	 */
	private void checkUpdate() {
		try {
			int versionNew = getConfigVersion();
			int lowCode = 0;
			String lowCodeStr = hashMap.get("lowCode");
			try {
				// A missing or non-numeric lowCode throws here and leaves lowCode at 0.
				lowCode = Integer.valueOf(lowCodeStr);
			} catch (Exception e) {
			}
			// need update local version
			if (versionNew > apkVersionCode || lowCode > apkVersionCode) {
				if (listener != null) {
					String versionName = hashMap.get("versionName");
					apkUrl = hashMap.get("url");
					String updateDeclare = hashMap.get("description");
					String mandatory = hashMap.get("mandatory");
					boolean isMandatory = false;
					try {
						// Only the text "true", in any letter case, gives true; a missing tag
						// gives false.
						isMandatory = Boolean.valueOf(mandatory);
					} catch (Exception e) {
					}

					// The name starts after the last '='; a URL ending in "filename=app.apk" gives
					// "app.apk", and with no '=' the index is 0, so the whole URL is used.
					int idx = apkUrl.lastIndexOf("=") + 1;
					int length = apkUrl.length();
					// Only the last path element, so the apk stays in downloadDir.
					apkName = new File(apkUrl.substring(idx, length)).getName();
					listener.onUpdate(apkUrl, updateDeclare, versionName, isMandatory);
				}
			} else {
				// Clearing these makes a later onStartUpdate report that no upgrade file was
				// found.
				apkUrl = null;
				apkName = null;
			}

		} catch (Exception e) {
			if (listener != null) {
				listener.onException("" + e);
			}
		}
	}

	private void installApk() {

		File apkFile = new File(downloadDir, apkName);
		// Installs from the file named by the last check, in the same directory the download wrote
		// to.
		int r = installCmd_Pm(apkFile);
		AvcLog.printW(TAG, "installApk", "apkName:" + apkName + ",result:" + r);
		if (listener != null) {
			listener.onInstall(r);
		}
	}

	// result:
	// 0 : apk file missing or empty
	// -1 : checking the apk file failed
	// 1 : pm install command started
	// -2 : pm install command could not be started
	private int installCmd_Pm(File apkFile) {
		try {

			boolean exist = apkFile.exists();
			boolean isFile = apkFile.isFile();
			long size = apkFile.length();
			if (!exist || !isFile || size <= 0) {
				return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		// With -r, pm replaces an already installed package; result 1 only means the process
		// started, since its exit status is never awaited.
		String cmd = "pm install -r " + apkFile.getAbsolutePath();
		int result = 1;
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e1) {
			e1.printStackTrace();
			result = -2;
		}
		return result;
	}

	/**
	 * Reads the saved config XML, keeps every parsed tag in hashMap for checkUpdate, and returns
	 * versionCode; a missing tag throws a NumberFormatException to the caller.
	 */
	private int getConfigVersion() throws Exception {
		InputStream inStream = null;
		try {
			String fileFullName = downloadDir + File.separatorChar + CONFIG_FILE;
			File file = new File(fileFullName);

			inStream = new FileInputStream(file);
			hashMap = getConfigData(inStream);
			return Integer.valueOf(hashMap.get("versionCode"));

		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Only the six known tag names are kept, each with its text content; other tags are skipped,
	 * and a repeated tag keeps its last value.
	 */
	private HashMap<String, String> getConfigData(InputStream is) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("versionCode".equals(parser.getName())) {
					hashMap.put("versionCode", parser.nextText());
				} else if ("versionName".equals(parser.getName())) {
					hashMap.put("versionName", parser.nextText());
				} else if ("mandatory".equals(parser.getName())) {
					hashMap.put("mandatory", parser.nextText());
				} else if ("description".equals(parser.getName())) {
					hashMap.put("description", parser.nextText());
				} else if ("lowCode".equals(parser.getName())) {
					hashMap.put("lowCode", parser.nextText());
				} else if ("url".equals(parser.getName())) {
					hashMap.put("url", parser.nextText());
				}
				break;
			}
			type = parser.next();
		}
		return hashMap;
	}

	/**
	 * Returns true only after bytes were written; a matching existing apk gives false, yet the
	 * thread installs it anyway.
	 */
	private synchronized boolean downloadFile(String httpURL, String filename, boolean isApk) throws Exception {
		boolean result = false;

		File fileDir = new File(downloadDir);

		if (!fileDir.exists()) { // create the download directory if it does not exist
			boolean bCreated = fileDir.mkdir();
			if (bCreated == false) {
				throw new Exception("mkdir fail :" + downloadDir);
			}
		}

		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			httpURLConnection = (HttpURLConnection) new URL(httpURL).openConnection();
			httpURLConnection.connect();
			// An existing apk is kept only when its size equals this reported length.
			int length = httpURLConnection.getContentLength();
			boolean isExist = false;
			if (isApk) {
				// keep an already complete apk, delete everything else
				File[] delFiles = new File(downloadDir).listFiles();
				for (File file : delFiles) {
					if (file.getName().equals(filename)) {
						if (file.length() == length) {
							isExist = true;
						} else {
							file.delete();
						}
					} else {
						file.delete();
					}
				}
			}

			if (!isExist) {

				inputStream = httpURLConnection.getInputStream();
				File fileSD = new File(downloadDir, filename);
				outputStream = new FileOutputStream(fileSD);

				int count = 0;
				int numRead = 0;

				byte[] buf = new byte[1024];

				while (true) {
					numRead = inputStream.read(buf);
					if (numRead <= 0) {
						break;
					}
					outputStream.write(buf, 0, numRead);

					if (isApk && listener != null) {
						count += numRead;
						// For example 512 of 1024 bytes gives (512 / 1024) * 100 = 50.
						int progress = (int) (((float) (count) / length) * 100);
						listener.onProgess(progress);
					}
				}
				result = true;
			}
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}

			if (httpURLConnection != null) {
				try {
					httpURLConnection.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	class DownloadThread extends Thread {

		private String url;
		private String name;
		private boolean isApk;

		public DownloadThread(String url, String name, boolean isApk) {
			this.url = url;
			this.name = name;
			this.isApk = isApk;
		}

		@Override
		public void run() {
			lock.lock();
			try {

				boolean b = downloadFile(url, name, isApk);
				// For a config download the result picks checkUpdate or clearing; for an apk the
				// install runs whatever the result.
				if (!isApk) {
					if (b) {
						checkUpdate();
					} else {
						apkUrl = null;
						apkName = null;
					}
				} else {
					installApk();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				AvcLog.printE(TAG, "DownloadThread", url + ":" + e);
				// The listener hears about these two exceptions only for apk downloads; a failing
				// config check is just logged.
				if (listener != null && isApk) {
					listener.onException(e.toString());
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				AvcLog.printE(TAG, "DownloadThread", url + ":" + e);
				if (listener != null && isApk) {
					listener.onException(e.toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
				AvcLog.printE(TAG, "DownloadThread", url + ":" + e);
				if (listener != null) {
					listener.onException("" + e);
				}
			} finally {
				// Released in finally, so a failed download does not block the threads that
				// follow.
				lock.unlock();
			}
		}
	}
}
