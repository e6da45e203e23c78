/*
 * Encrypts text with a fixed Triple-DES key and returns Base64; the key and cipher are rebuilt on
 * each call, so no state is kept between calls.
 */
package com.lanrotor.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加密：DESede/ECB/PKCS5Padding，UTF-8 明文，结果为单行 Base64（NO_WRAP，可放进请求头）。
 * 服务端用同一密钥解密。
 */
public class DESedeCoder {

	// 密钥，24 字节
	private static final String KEY = "lanrotor@youcheme#2016!!";
	private static final String KEY_ALGORITHM = "DESede";
	private static final String CIPHER_ALGORITHM = "DESede/ECB/PKCS5Padding";

	public static String encode(String data) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes("UTF-8"));
		SecretKey key = SecretKeyFactory.getInstance(KEY_ALGORITHM)
				.generateSecret(spec);
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS5 padding rounds up to the next 8-byte block: 5 bytes of UTF-8 become 8 bytes of
		// ciphertext and 12 Base64 characters, while exactly 8 bytes become 16 and 24.
		byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
