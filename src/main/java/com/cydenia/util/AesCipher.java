package com.cydenia.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具类
 */
public final class AesCipher {

	/**
	 * AES加密
	 * 
	 * @param key
	 *            加密密钥
	 * @param content
	 *            加密内容
	 * @return 加密后的内容
	 * @throws NoSuchAlgorithmException
	 *             不支持的加密算法
	 * @throws InvalidKeyException
	 *             非法密钥
	 * @throws NoSuchPaddingException
	 *             异常
	 * @throws IllegalBlockSizeException
	 *             异常
	 * @throws BadPaddingException
	 *             异常
	 * @throws UnsupportedEncodingException
	 *             异常
	 */
	public static String encrypt(String key, String content) throws NoSuchAlgorithmException, InvalidKeyException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		// Encrypt and decrypt derive the key the same way, so the same key string must be passed
		// to both.
		byte[] keyBytes = toKeyBytes(key);
		byte[] contentBytes = content.getBytes("UTF-8");

		// 密钥
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

		// 加密
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] cipherBytes = cipher.doFinal(contentBytes);

		// With the DEFAULT flags the Base64 text may contain line breaks; decrypt decodes it with
		// the same flags.
		return Base64.encodeToString(cipherBytes, Base64.DEFAULT);
	}

	/**
	 * AES解密
	 * 
	 * @param key
	 *            解密密钥
	 * @param content
	 *            解密内容
	 * @return 解密后的内容
	 * @throws NoSuchAlgorithmException
	 *             不支持的加密算法
	 * @throws InvalidKeyException
	 *             非法密钥
	 * @throws NoSuchPaddingException
	 *             异常
	 * @throws IllegalBlockSizeException
	 *             异常
	 * @throws BadPaddingException
	 *             异常
	 * @throws UnsupportedEncodingException
	 *             异常
	 */
	public static String decrypt(String key, String content) throws NoSuchAlgorithmException, InvalidKeyException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		byte[] keyBytes = toKeyBytes(key);
		// The input must be the Base64 text produced by encrypt, not the raw cipher bytes.
		byte[] contentBytes = Base64.decode(content, Base64.DEFAULT);

		// 密钥
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

		// 解密
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] decryptedBytes = cipher.doFinal(contentBytes);

		return new String(decryptedBytes);
	}

	/**
	 * 将密钥转换为16字节数组，长度不足128位后面补0，超出部分截去
	 * 
	 * @param key
	 *            密钥
	 * @return 密钥字节数组
	 * @throws NoSuchAlgorithmException
	 *             不支持的加密算法
	 * @throws UnsupportedEncodingException
	 *             异常
	 */
	private static byte[] toKeyBytes(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// The length is counted in UTF-8 bytes, not characters, so a multi-byte character can be
		// split at the 16-byte cut.
		byte[] keyBytes = key.getBytes("UTF-8");
		// Any key that is not exactly 16 UTF-8 bytes is forced to 16 bytes; a 10-byte key gets 6
		// zero bytes appended, and a 20-byte key keeps only its first 16.
		if (keyBytes.length != 16) { // 复制到16字节数组，后面补0
			byte[] temp = new byte[16];
			Arrays.fill(temp, (byte) 0);
			for (int i = 0; i < keyBytes.length && i < temp.length; i++) {
				temp[i] = keyBytes[i];
			}

			keyBytes = temp;
		}

		return keyBytes;
	}
}
