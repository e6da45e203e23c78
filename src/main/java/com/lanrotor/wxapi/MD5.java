/*
 * Hashes bytes with MessageDigest MD5 and returns the digest as lowercase hex, two characters per
 * byte, or null on any exception.
 */
package com.lanrotor.wxapi;

import java.security.MessageDigest;

/**
 * MD5摘要，用于微信支付签名和随机串
 */
public class MD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	// 返回小写十六进制的MD5值
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				// High nibble first, so byte 0x3C gives '3' then 'c'; the unsigned shift and the
				// mask keep negative bytes such as 0xF0 in the range 0 to 15.
				str[k++] = HEX[(b >>> 4) & 0xf];
				str[k++] = HEX[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
