/*
 * Each decrypt call builds its own Cipher, so calls share no state; the same KEY bytes serve as
 * both key and IV.
 */
package com.app.olasports.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器返回数据的解密。协议编码：AES/CBC/PKCS5Padding，128 位密钥 KEY，IV 与密钥相同，
 * 密文以 Base64 传输（服务端的 backend.Backend 用同一算法与密钥加密）。
 */
public class AES {

	private static final String KEY = "OltXgvbcuZjtFre8";

	public String decrypt(String data) throws Exception {
		byte[] key = KEY.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		// trim removes surrounding whitespace, such as a trailing newline, before Base64 decoding;
		// bad Base64, a wrong key or bad padding throws, and the caller must handle Exception.
		byte[] plain = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
		return new String(plain, "UTF-8");
	}
}
