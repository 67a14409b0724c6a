/*
 * Static logging helpers. Each printX call writes to logcat when LEVEL allows it. Every call
 * except printV also passes the line to saveLog, which appends it on a new thread to a per-day
 * text file under the folder from getExternalStoragePath. deleteLog keeps only the files for today
 * and the previous 14 days.
 */
package com.fenvifen.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志管理类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class AvcLog {

	/**
	 * Compared with Log constants: VERBOSE 2, DEBUG 3, INFO 4, WARN 5. printD prints when LEVEL
	 * is at most DEBUG, and printV when it is at most VERBOSE.
	 */
	public static int LEVEL = Log.DEBUG;
	/**
	 * When false, saveLog writes nothing and deleteLog does nothing.
	 */
	public static boolean isSave = true;	
	static final String DIR_NAME = "AvcLog";
	/**
	 * Filled lazily by the first worker thread that needs it.
	 */
	private static String PATH = null;

	/**
	 * Ignores LEVEL, so errors are always printed and saved.
	 */
	public static void printE(String tag,String method, String msg) {
		Log.e(tag,"[" + method + "] " + msg);
		saveLog(tag, method, msg);
	}

	public static void printW(String tag,String method, String msg) {
		if (LEVEL <= Log.WARN) {
			Log.w(tag, "[" + method + "] " + msg);
			saveLog(tag, method, msg);
		}
	}

	public static void printI(String tag,String method, String msg) {
		if (LEVEL <= Log.INFO) {
			Log.i(tag, "[" + method + "] " + msg);
			saveLog(tag, method, msg);
		}
	}

	public static void printD(String tag,String method, String msg) {
		if (LEVEL <= Log.DEBUG) {
			Log.d(tag, "[" + method + "] " + msg);
			saveLog(tag, method, msg);
		}
	}

	/**
	 * Only goes to logcat, never to the file.
	 */
	public static void printV(String tag,String method, String msg) {
		if (LEVEL <= Log.VERBOSE) {
			Log.v(tag, "[" + method + "] " + msg);
		}
	}

	public static String getExternalStoragePath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Used when no media is mounted or the lookup throws. "FENVIFEN" is always appended, and a
		// failed mkdirs is only logged.
		String path = "/mnt/sdcard";
		Log.w("AvcLog", "[getExternalStoragePath]sdCardExist:" + sdCardExist);
		if (sdCardExist) {
			try {//可能出现NullPointerException
				path = Environment.getExternalStorageDirectory().toString();
			} catch (Exception e) {
			}
		}
		File file = new File(path,"FENVIFEN");
		boolean b = true;
		if (!file.exists()) {
			b = file.mkdirs();
		}
		path = file.getAbsolutePath();
		Log.w("AvcLog", "[getExternalStoragePath]path:" + path + ",mkdirs:" + b);
		return path;
	}
	
	/**
	 * 保留日志：sdCardRoot/FENVIFEN/AvcLog/yyyy_MM_dd.txt
	 */
	static void saveLog(String tag, String method, String msg) {
		if (isSave) {
			// Each message gets its own thread, so the caller never waits on file I/O.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (PATH == null) {
						PATH = getExternalStoragePath();
					}
					File fileDir = new File(PATH, DIR_NAME);
					if (!fileDir.exists()) {
						boolean b = fileDir.mkdirs();
						if (!b) {
							Log.e(DIR_NAME, "[saveLog]mkdirs fial:" + fileDir.toString());
							return;
						}
					}
					try {
						// The date is read when the thread runs, so the line goes into the file
						// for that day.
						SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat SDF_DATE = new SimpleDateFormat("yyyy_MM_dd");
						String text = SDF.format(System.currentTimeMillis()) + " : " + tag + " : " + "[" + method + "] " + msg + "\r\n";
						String day = SDF_DATE.format(System.currentTimeMillis());
						File file = new File(fileDir, day + ".txt");
						// The second argument is true, so each line is added to the end of the
						// day's file instead of replacing it.
						FileOutputStream outStream = new FileOutputStream(file, true);
						try {
							outStream.write(text.getBytes());
						} finally {
							outStream.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	

	/**
	 * 清除刷新15天前的日志
	 */
	public static void deleteLog(){
		if (isSave) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (PATH == null) {
						PATH = getExternalStoragePath();
					}
					File fileDir = new File(PATH, DIR_NAME);
					if (!fileDir.exists()){
						return;
					}
					// Builds the names of today's file and the 14 before it, stepping back
					// 86,400,000 ms each time.
					int delDay = 15;
					SimpleDateFormat SDF_DATE = new SimpleDateFormat("yyyy_MM_dd");
					long curTimeMillis = System.currentTimeMillis();
					List<String> saveTxtList = new ArrayList<String>();
					for (int j = 0; j < delDay; j++) {
						String recentDays = SDF_DATE.format(curTimeMillis) + ".txt";
						saveTxtList.add(recentDays);
						curTimeMillis -= (3600 * 24 * 1000);
					}
					File[] listFiles = fileDir.listFiles();
					for (int i = 0; i < listFiles.length; i++) {
						File file = listFiles[i];
						// Subfolders are kept. Any other file not in the kept set is deleted, even
						// one that does not follow the day-name pattern.
						if (!file.isDirectory()) {
							String fileName = file.getName();
							if (!saveTxtList.contains(fileName)) {
								file.delete();
							}
						}
					}
				}
			}).start();
		}
	}
}
