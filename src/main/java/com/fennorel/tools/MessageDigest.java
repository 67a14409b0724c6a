/*
 * Abstract digest base: subclasses implement update and doFinal, and the helpers feed in strings
 * or whole arrays and render the final digest as hex.
 */
package com.fennorel.tools;

/**
 * 消息摘要算法
 */
public abstract class MessageDigest
{
	public abstract MessageDigest update(byte[] buf, int offset, int length);

	public abstract byte[] doFinal();

	public MessageDigest update(String data) {
		byte buffer[] = data.getBytes();
		return update(buffer, 0, buffer.length);
	}

	public MessageDigest update(byte buffer[]) {
		return update(buffer, 0, buffer.length);
	}

	public byte[] getDigest() {
		return doFinal();
	}

	public String asHex() {
		return asHex(doFinal());
	}

	public static String asHex(byte buf[]) {
		String ret = new String();
		for (int i = 0; i < buf.length; i++) {
			// Each byte yields two lowercase hex digits, high nibble first, so byte 0x0F gives
			// "0f" with its leading zero kept.
			ret += Integer.toHexString(buf[i] >>> 4 & 0xf);
			ret += Integer.toHexString(buf[i] & 0xf);
		}
		return ret;
	}
}
