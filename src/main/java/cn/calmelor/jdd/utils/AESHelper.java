/*
 * Encrypts the UTF-8 bytes of content using the raw UTF-8 bytes of key as the AES key. Any
 * failure, including a key of the wrong length, is caught: its stack trace is printed and the
 * method returns null.
 */
package cn.calmelor.jdd.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（AES/ECB/PKCS5Padding），结果为 Base64
 */
public class AESHelper {

	/**
	 * @param key 16、24 或 32 字节的密钥；出错时返回 null
	 */
	public static String encrypt(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
