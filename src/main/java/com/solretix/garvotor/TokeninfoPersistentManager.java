/*
 * Holds the logged-in session, a token plus user info, both in memory and in two SharedPreferences
 * files. Each object is stored as a Java-serialized, upper-case hex string. The single instance is
 * created when the class loads, and its constructor restores only a complete, unexpired pair.
 * addInfo and clearInfo each write both files and both fields under a class-level lock. The
 * getters return the in-memory copies.
 */
package com.solretix.garvotor;

import android.content.Context;
import android.content.SharedPreferences;

import com.solretix.citymaster.CityMasterApplication;
import com.garvotor.appserver.QihooTokenInfo;
import com.garvotor.appserver.QihooUserInfo;
import com.bradeza.util.MrngLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以SharePrefence存储token信息的持久化存储
 */
public class TokeninfoPersistentManager {

	/**
	 * Each object has its own preferences file and key.
	 */
	private static final String TOKEN_INFO_NAME_STORE = "tokenInfo";
	private static final String TOKEN_INFO_PREFS = "TokenInfoPrefsFile";

	private static final String QIHOO_USER_INFO_NAME_STORE = "qihooUserInfo";
	private static final String QIHOO_USER_INFO_PREFS = "QihooUserInfoPrefsFile";

	private static final String TAG = "PersistentTokeninfoStore";

	/**
	 * Created eagerly, so CityMasterApplication.APP_CONTEXT must be set before this class is first
	 * used, or getSharedPreferences is called on null.
	 */
	private static final TokeninfoPersistentManager INSTANCE = new TokeninfoPersistentManager(
			CityMasterApplication.APP_CONTEXT);

	private QihooTokenInfo tokenInfo;
	private QihooUserInfo qihooUserInfo;
	private SharedPreferences tokenInfoPrefs;
	private SharedPreferences qihooUserInfoPrefs;

	public static TokeninfoPersistentManager getInstance() {
		return INSTANCE;
	}

	private TokeninfoPersistentManager(final Context context) {
		tokenInfoPrefs = context.getSharedPreferences(TOKEN_INFO_PREFS,
				Context.MODE_PRIVATE);
		qihooUserInfoPrefs = context.getSharedPreferences(
				QIHOO_USER_INFO_PREFS, Context.MODE_PRIVATE);
		String tokenInfoStr = tokenInfoPrefs.getString(TOKEN_INFO_NAME_STORE,
				null);
		String qihooUserInfoStr = qihooUserInfoPrefs.getString(
				QIHOO_USER_INFO_NAME_STORE, null);
		QihooTokenInfo _tokenInfo = null;
		QihooUserInfo _qihooUserInfo = null;
		// A null string means nothing was stored. Because decodeObj returns null on failure,
		// corrupt data is treated like absent data.
		if (null != tokenInfoStr) {
			_tokenInfo = (QihooTokenInfo) decodeObj(tokenInfoStr);
		}
		if (null != qihooUserInfoStr) {
			_qihooUserInfo = (QihooUserInfo) decodeObj(qihooUserInfoStr);
		}

		// Both objects must decode. A partial pair clears both entries so the two files stay
		// consistent.
		if (_tokenInfo == null || _qihooUserInfo == null) {
			clearInfo();
		} else if (!_tokenInfo.isExpired()) {
			MrngLogger.e(TAG + " tokenInfo", _tokenInfo + "");
			MrngLogger.e(TAG + " qihooUserInfo", _qihooUserInfo + "");
			tokenInfo = _tokenInfo;
			qihooUserInfo = _qihooUserInfo;
		} else {
			clearInfo();
			MrngLogger.e(TAG, "ACCESS TOKEN 已过期");
		}
	}

	public void addInfo(QihooTokenInfo tokenInfo,
			QihooUserInfo qihooUserInfo) {
		// Locks the same class object as clearInfo, so a save and a clear cannot interleave.
		// commit writes each file synchronously.
		synchronized (TokeninfoPersistentManager.class) {
			SharedPreferences.Editor tokenInfoEditor = tokenInfoPrefs.edit();
			tokenInfoEditor.putString(TOKEN_INFO_NAME_STORE,
					encodeObj(tokenInfo));
			tokenInfoEditor.commit();
			SharedPreferences.Editor qihooUserInfoEditor = qihooUserInfoPrefs.edit();
			qihooUserInfoEditor.putString(QIHOO_USER_INFO_NAME_STORE,
					encodeObj(qihooUserInfo));
			qihooUserInfoEditor.commit();
			this.tokenInfo = tokenInfo;
			this.qihooUserInfo = qihooUserInfo;
		}
	}

	public void clearInfo() {

		synchronized (TokeninfoPersistentManager.class) {
			SharedPreferences.Editor tokenInfoEditor = tokenInfoPrefs.edit();
			tokenInfoEditor.remove(TOKEN_INFO_NAME_STORE);
			tokenInfoEditor.commit();
			SharedPreferences.Editor qihooUserInfoEditor = qihooUserInfoPrefs.edit();
			qihooUserInfoEditor.remove(QIHOO_USER_INFO_NAME_STORE);
			qihooUserInfoEditor.commit();
			this.tokenInfo = null;
			this.qihooUserInfo = null;
		}
	}

	public QihooTokenInfo getTokenInfo() {
		return tokenInfo;
	}

	public QihooUserInfo getQiHooUserInfo() {
		return qihooUserInfo;
	}

	/**
	 * put serializable obj to hex string
	 */
	private String encodeObj(Object obj) {
		ObjectOutputStream oos = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			return byteArray2HexString(bos.toByteArray());
		} catch (Exception e) {
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Returns null for any read or class-resolution error after printing its stack trace.
	 */
	private Object decodeObj(String str) {
		byte[] bytes = hexString2ByteArray(str);
		ObjectInputStream ois = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			ois = new ObjectInputStream(bis);
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * bytes[]转换为十六进制字符串
	 */
	protected String byteArray2HexString(final byte[] bytes) {
		// Each byte becomes exactly two hex digits, so the buffer is sized to the final length.
		final StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (byte element : bytes) {
			// The mask reads the byte as unsigned. For example, -1 becomes 255, which is written
			// "ff" and upper-cased to "FF", while 10 is padded to "0a" and becomes "0A".
			final int i = element & 0xFF;
			if (i < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(i));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 十六进制字符串转换为bytes[]
	 */
	protected byte[] hexString2ByteArray(final String hexString) {
		// Expects an even-length string of hex digits, two per byte. For example, "0A" gives (0 <<
		// 4) + 10 = 10.
		final int l = hexString.length();
		final byte[] data = new byte[l / 2];
		for (int i = 0; i < l; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
					.digit(hexString.charAt(i + 1), 16));
		}
		return data;
	}
}
