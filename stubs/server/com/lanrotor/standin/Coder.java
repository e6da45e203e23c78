package com.lanrotor.standin;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/** The backend's side of the app's DESedeCoder: the inverse, with the same key, for the ids the app sends. */
public class Coder {

	public static String decode(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes("UTF-8"))));
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	/** A sent id in plain text: digits (and "") as sent, else DESedeCoder text with '=' written '$$$'. */
	public static String plain(String value) throws Exception {
		if (value.matches("\\d*")) {
			return value;
		}
		return decode(value.replace("$$$", "="));
	}

	// must match com.lanrotor.tools.DESedeCoder
	static final String CIPHER = "DESede/ECB/PKCS5Padding";
	static final String KEY = "lanrotor@youcheme#2016!!";
}
