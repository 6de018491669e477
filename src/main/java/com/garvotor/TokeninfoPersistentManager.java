/*
 * Process-wide singleton holding the last login's token and user info, both in memory and in two
 * private SharedPreferences files. Each object is Java-serialized and stored as an uppercase hex
 * string. The constructor loads both and clears both when either is missing or unreadable or the
 * token has expired, so the pair is kept all or nothing. addInfo and clearInfo write both files
 * with commit and update the fields under the class lock.
 */
package com.garvotor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bradeza.util.MrngLogger;
import com.garvotor.appserver.QihooTokenInfo;
import com.garvotor.appserver.QihooUserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用来存储登陆过程中返回的QihooTokenInfo和QiHooUserInfo信息
 * 
 */
public class TokeninfoPersistentManager {

	private static TokeninfoPersistentManager INSTANCE;
	private static final String TAG = "PersistentTokeninfoStore";
	private static final String TOKEN_INFO_PREFS = "TokenInfoPrefsFile";
	private static final String TOKEN_INFO_NAME_STORE = "tokenInfo";
	private static final String QIHOO_USER_INFO_PREFS = "QihooUserInfoPrefsFile";
	private static final String QIHOO_USER_INFO_NAME_STORE = "qihooUserInfo";

	private QihooTokenInfo tokenInfo;
	private QihooUserInfo qihooUserInfo;
	private SharedPreferences tokenInfoPrefs;
	private SharedPreferences qihooUserInfoPrefs;

	/**
	 * Only the first call's activity opens the preference files; later calls return the same
	 * instance whatever activity is passed.
	 */
	public static TokeninfoPersistentManager getInstance(Activity act) {
		if (INSTANCE == null) {
			synchronized (TokeninfoPersistentManager.class) {
				if(INSTANCE == null) {
					INSTANCE = new TokeninfoPersistentManager(act);
				}
			}
		}
		return INSTANCE;
	}

	private TokeninfoPersistentManager(Context context) {
		tokenInfoPrefs = context.getSharedPreferences(TOKEN_INFO_PREFS, Context.MODE_PRIVATE);
		qihooUserInfoPrefs = context.getSharedPreferences(QIHOO_USER_INFO_PREFS, Context.MODE_PRIVATE);
		String tokenObjStr = tokenInfoPrefs.getString(TOKEN_INFO_NAME_STORE, null);
		String qihooUserInfoStr = qihooUserInfoPrefs.getString(QIHOO_USER_INFO_NAME_STORE, null);

		QihooTokenInfo tokenInfoTemp = null;
		QihooUserInfo qihooUserInfoTemp = null;
		if(tokenObjStr != null) {
			tokenInfoTemp = (QihooTokenInfo) decodeObj(tokenObjStr);
		}
		if(qihooUserInfoStr != null) {
			qihooUserInfoTemp = (QihooUserInfo) decodeObj(qihooUserInfoStr);
		}

		// A stored token without user info, or the reverse, is removed rather than half-loaded.
		if(tokenInfoTemp == null || qihooUserInfoTemp == null) {
			clearInfo();
		} else {
			if(! tokenInfoTemp.isExpired()) {
				tokenInfo = tokenInfoTemp;
				qihooUserInfo = qihooUserInfoTemp;
				// Logs the loaded objects' toString at error level.
				MrngLogger.e(TAG + " tokenInfo", tokenInfo + "");
				MrngLogger.e(TAG + " qihooUserInfo", qihooUserInfo + "");
			} else {
				clearInfo();
				MrngLogger.e(TAG, "ACCESS TOKEN 已过期");
			}
		}
	}

	public void addInfo(QihooTokenInfo tokenInfo, QihooUserInfo qihooUserInfo) {
		synchronized (TokeninfoPersistentManager.class) {
			SharedPreferences.Editor tokenInfoPrefsEditor = tokenInfoPrefs.edit();
			tokenInfoPrefsEditor.putString(TOKEN_INFO_NAME_STORE, encodeObj(tokenInfo));
			// commit writes synchronously, so each file is saved before the in-memory fields
			// change.
			tokenInfoPrefsEditor.commit();

			SharedPreferences.Editor qihooUserInfoPrefsEditor = qihooUserInfoPrefs.edit();
			qihooUserInfoPrefsEditor.putString(QIHOO_USER_INFO_NAME_STORE, encodeObj(qihooUserInfo));
			qihooUserInfoPrefsEditor.commit();

			this.tokenInfo = tokenInfo;
			this.qihooUserInfo = qihooUserInfo;
		}
	}

	public void clearInfo(){
		synchronized (TokeninfoPersistentManager.class) {
			SharedPreferences.Editor tokenInfoPrefsEditor = tokenInfoPrefs.edit();
			tokenInfoPrefsEditor.remove(TOKEN_INFO_NAME_STORE);
			tokenInfoPrefsEditor.commit();

			SharedPreferences.Editor qihooUserInfoPrefsEditor = qihooUserInfoPrefs.edit();
			qihooUserInfoPrefsEditor.remove(QIHOO_USER_INFO_NAME_STORE);
			qihooUserInfoPrefsEditor.commit();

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
	 * Any exception during serialization is swallowed and null is returned.
	 */
	private String encodeObj(Object data) {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(data);
			return byteArray2HexString(bos.toByteArray());
		} catch (Exception e) {
		} finally {
			if(oos != null) {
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
	 * Read errors are printed and null is returned, which the constructor treats as missing data.
	 */
	private Object decodeObj(String objStr) {
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			byte[] objByte = hexString2ByteArray(objStr);
			try {
				bais = new ByteArrayInputStream(objByte);
				ois = new ObjectInputStream(bais);
				obj = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		} finally {
			if(ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each byte becomes two hex digits, with a leading zero for values under 16: byte 0x0A gives v
	 * = 10, "0" plus "a", uppercased to "0A"; byte -1 masks to 255, giving "FF".
	 */
	protected String byteArray2HexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (byte element : b) {
			int v = element & 0xff;
			if(v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Inverse of byteArray2HexString, reading digit pairs: "0A" gives (0 << 4) + 10 = 10.
	 * Character.digit accepts either case.
	 */
	protected byte[] hexString2ByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for(int i = 0; i < len; i += 2) {
			data[i / 2] = (byte)
					((Character.digit(s.charAt(i), 16) << 4)
							+
							(Character.digit(s.charAt(i + 1), 16)));
		}
		return data;
	}

}
