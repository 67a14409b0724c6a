/*
 * Hashes a string's UTF-8 bytes with the platform MD5 digest and formats the result through asHex.
 */
package com.fenvifen.jni;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要（登录时密码以此加密后发送）
 */
public class MD5
{
	/**
	 * 返回32位小写十六进制的MD5值（按UTF-8取字节）
	 */
	public static String getMD5(String data) {
		try {
			return com.fennorel.tools.MessageDigest.asHex(
					MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this checked exception is rethrown
			// unchecked rather than declared.
			throw new RuntimeException(e);
		}
	}
}
