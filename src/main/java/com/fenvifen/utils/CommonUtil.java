/*
 * Stateless static helpers for string filtering, IPv4 checks, parsing of key=value server data,
 * app version lookup, and device details (network, CPU, memory). It also computes a file's MD5.
 * Each method handles its own failures by returning "", false or null input unchanged, instead of
 * throwing.
 */
package com.fenvifen.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * 公共工具类
 */
public class CommonUtil {

	/**
	 * 去掉四字节的UTF-8字符（表情等，即Unicode补充平面字符）
	 */
	public static String filterOffUtf8Mb4(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		// i advances by the char count of each code point, so a surrogate pair is consumed as one
		// unit.
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			// 四字节UTF-8正是大于0xFFFF的码点
			if (codePoint <= 0xFFFF) {
				sb.appendCodePoint(codePoint);
			}
			i += Character.charCount(codePoint);
		}
		return sb.toString();
	}

	/**
	 * 是否为合法的IPv4地址（点分十进制，每段0-255）
	 */
	public static boolean isIpLegal(String ip) {
		if (ip == null) {
			return false;
		}
		return ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	/**
	 * 应用的版本名称（versionName），取不到时为""
	 */
	public static String getVersion(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 网络是否已连接
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 从服务器发来的用户数据中取一个字段的值。
	 * 数据格式为"键=值"，字段之间以";"分隔，例如"USERCMD=VGA;IM_USER_DATA=640_480_true"。
	 * 值取第一个"="之后到下一个";"之前的内容；键前后的空格忽略。
	 * 没有该字段（或data为null）时返回""，从不返回null。
	 */
	public static String getCmdValue(String data, String key) {
		if (data == null || key == null) {
			return "";
		}
		// Fields without "=" are skipped. The first field whose trimmed key matches wins, so later
		// duplicates are ignored.
		String[] fields = data.split(";");
		for (String field : fields) {
			int index = field.indexOf('=');
			if (index < 0) {
				continue;
			}
			if (field.substring(0, index).trim().equals(key)) {
				// Only the first "=" splits, and the value is not trimmed. "k=a=b" gives "a=b",
				// and "k = 1" gives " 1".
				return field.substring(index + 1);
			}
		}
		return "";
	}

	/**
	 * CPU信息：型号与核数，例如"ARMv7 Processor rev 10 (v7l),4"
	 */
	public static String geCpuInfo() {
		String name = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf(':');
				if (index < 0) {
					continue;
				}
				String key = line.substring(0, index).trim();
				// The first line carrying any of these three keys is taken, and the rest of the
				// file is not read.
				if (key.equals("Hardware") || key.equals("Processor") || key.equals("model name")) {
					name = line.substring(index + 1).trim();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		// If the file cannot be read or has none of the keys, Build.HARDWARE is used instead. The
		// core count is appended either way.
		if (name.equals("")) {
			name = android.os.Build.HARDWARE;
		}
		return name + "," + Runtime.getRuntime().availableProcessors();
	}

	/**
	 * 网络信息：已启用网卡的IPv4地址，"网卡名:地址"，多个以","分隔
	 */
	public static String getNetworkInfo() {
		StringBuilder sb = new StringBuilder();
		try {
			// An exception thrown here, or while enumerating, is caught below, and whatever was
			// already gathered is returned.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						// The separator is added only before the second and later entries, so the
						// result never starts with a comma.
						if (sb.length() > 0) {
							sb.append(",");
						}
						sb.append(ni.getName()).append(":").append(address.getHostAddress());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 内存信息：总内存与可用内存（MB），例如"total:2048MB,avail:1024MB"
	 */
	public static String geMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Byte counts are divided by 1024 twice with integer division, so 2147483648 bytes gives
		// 2048 and any remainder is dropped.
		return "total:" + (info.totalMem / 1024 / 1024) + "MB,avail:" + (info.availMem / 1024 / 1024) + "MB";
	}

	/**
	 * 文件的MD5（32位小写十六进制），读取失败时返回""
	 */
	public static String getFileMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// The file is read in 8192-byte chunks until read returns -1, so large files are never
			// held in memory whole.
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return com.fennorel.tools.MessageDigest.asHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			// A missing or unreadable file, or a null argument, ends here and gives "" rather than
			// a hash.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
