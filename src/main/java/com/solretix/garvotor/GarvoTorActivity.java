/*
 * Each launch runs one SDK operation and then closes. onCreate loads the stored session, starts
 * Matrix and reads the action code. Login, quit and account switch run at once; any other code
 * first needs a valid unexpired session and runs a login otherwise. A login produces an
 * authorization code, which a token task turns into a token. A user-info task then fetches the
 * user, and both are persisted. The activity then finishes for login, quit or switch, or reruns
 * the pending action, such as pay. Payment results come back through successfulPayment and
 * failureTopay, both of which finish. The two session fields mirror the state stored in
 * TokeninfoPersistentManager.
 */
package com.solretix.garvotor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.solretix.citymaster.R;
import com.garvotor.TokeninfoPersistentManager;
import com.garvotor.appserver.QihooTokenInfo;
import com.garvotor.appserver.QihooTokenInfoListener;
import com.garvotor.appserver.QihooTokenInfoTask;
import com.garvotor.appserver.QihooUserInfo;
import com.garvotor.appserver.QihooUserInfoListener;
import com.garvotor.appserver.QihooUserInfoTask;
import com.garvotor.common.GarvoTorBaseActivity;
import com.garvotor.common.GarvoTorInfo;
import com.bradeza.util.MrngLogger;
import com.bradeza.util.MrngToast;
import com.bradeza.util.ProgressUtil;
import com.garvotor.sdk.protocols.IDispatcherCallback;
import com.garvotor.insdk.matrix.Matrix;

public class GarvoTorActivity extends GarvoTorBaseActivity implements
		QihooTokenInfoListener, QihooUserInfoListener {

	private static final String TAG = "PayActivity";

	/**
	 * These codes must match the values GarvoTor puts in the "action" extra.
	 */
	public static final int ACTION_LOGIN = 0;
	public static final int ACTION_QUIT = 1;

	public static final int ACTION_PAY = 2;

	public static final int ACTION_SWITCH_ACCOUNT = 4;
	public static final int ACTION_SMS_PAY = 5;

	/**
	 * The launch intent, read again in getGarvoTorInfo for the product extras.
	 */
	private Intent mIt;
	private int mAction;
	private ProgressDialog mProgress;
	private QihooTokenInfo mTokenInfo;
	private QihooUserInfo mQihooUserInfo;
	/**
	 * Never changed in this class, so every SDK call gets false.
	 */
	private boolean mIsLandscape = false;

	/**
	 * Both tasks are kept so that onDestroy and cancelling the progress dialog can cancel them.
	 */
	private QihooUserInfoTask mUserInfoTask;
	private QihooTokenInfoTask mTokenTask;

	/**
	 * Any other code, including the missing-extra value -1, does nothing.
	 */
	public void doAction(int action) {
		switch (action) {
		case ACTION_LOGIN:
			doSdkLogin(mIsLandscape, true);
			break;
		case ACTION_QUIT:
			doSdkQuit(mIsLandscape);
			break;
		case ACTION_PAY:
			doSdkPay(mIsLandscape);
			break;
		case ACTION_SWITCH_ACCOUNT:
			doSdkSwitchAccount(mIsLandscape, true);
			break;
		case ACTION_SMS_PAY:
			doSdkSmsPay();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIt = getIntent();
		// Loaded before dispatch so that isLogin can decide whether a login must come first.
		mTokenInfo = TokeninfoPersistentManager.getInstance(this).getTokenInfo();
		mQihooUserInfo = TokeninfoPersistentManager.getInstance(this)
				.getQiHooUserInfo();

		// 对360SDK进行初始化，即super.onCreate()之后调用 Matrix.init()
		// Init runs on every create, also after a recreate, since onDestroy destroys the SDK.
		Matrix.init(this, false, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				MrngLogger.d(TAG,
						"matrix startup callback,result is " + data);
			}
		});

		// Without the extra this is -1. If not logged in, a login runs; if logged in, doAction(-1)
		// does nothing.
		mAction = mIt.getIntExtra("action", -1);

		// The stored session is cleared first, so the old user is not kept once the new login
		// completes.
		if (mAction == ACTION_SWITCH_ACCOUNT) {
			clearTokenInfo();
			doAction(mAction);
		} else {
			if (mAction == ACTION_LOGIN || mAction == ACTION_QUIT) {
				doAction(mAction);
			} else {
				// Pay and SMS pay need a session. When there is none, login runs first, and
				// onGotUserInfo reruns mAction after it succeeds.
				if (!isLogin()) {
					doAction(ACTION_LOGIN);
				} else {
					doAction(mAction);
				}
			}
		}
	}

	/**
	 * Needs both the token and the user info. An expired token also clears the persisted session.
	 */
	private boolean isLogin() {
		if (mTokenInfo == null || mQihooUserInfo == null)
			return false;
		if (mTokenInfo.isExpired()) {
			clearTokenInfo();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Matrix.destroy(this);
		if (mTokenTask != null) {
			mTokenTask.doCancel();
		}
		if (mUserInfoTask != null) {
			mUserInfoTask.doCancel();
		}
	}

	@Override
	public void onGotAuthorizationCode(String authorizationCode) {
		MrngLogger.e(TAG + " authorizationCode",
				TextUtils.isEmpty(authorizationCode) ? "empty" : "received");

		if (TextUtils.isEmpty(authorizationCode)) {
			finish();
			return;
		} else {
			mTokenTask = QihooTokenInfoTask.newInstance();
			showProgressDialog();
			mTokenTask.doRequest(this, authorizationCode,
					Matrix.getAppKey(this), this);
		}
	}

	@Override
	public void onGotTokenInfo(QihooTokenInfo tokenInfo) {
		// A null token or an empty access token shows a toast and finishes, with nothing stored.
		if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getAccessToken())) {
			ProgressUtil.dismiss(mProgress);
			MrngToast.showToast(this, "服务器正在维护，稍后请重新登陆", Toast.LENGTH_LONG);
			finish();
			return;
		} else {
			mTokenInfo = tokenInfo;
			mUserInfoTask = QihooUserInfoTask.newInstance();

			// Shown only if the token step's dialog is not already showing, so that dialogs do not
			// stack.
			if (mProgress == null || !mProgress.isShowing())
				showProgressDialog();
			mUserInfoTask.doRequest(this,
					tokenInfo.getAccessToken(), Matrix.getAppKey(this), this);
		}
	}

	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
		// Dismissed before the check so that the dialog closes on both the failure and the success
		// path.
		ProgressUtil.dismiss(mProgress);
		if (userInfo == null || !userInfo.isValid()) {
			MrngToast.showToast(this, "服务器正在维护，稍后请重新登陆", Toast.LENGTH_LONG);
			finish();
			return;
		}
		mQihooUserInfo = userInfo;
		// Persisted before the next step, so a pay that follows and later launches see the new
		// session.
		storeTokenInfo();

		// For pay, the toast appears and then the pay action reruns in the branch below.
		if (mAction == ACTION_LOGIN || mAction == ACTION_PAY) {
			MrngToast.showToast(this, "登陆成功", Toast.LENGTH_SHORT);
		}

		// Pay and SMS pay fall through to doAction and go on with the operation that needed the
		// login.
		if (mAction == ACTION_SWITCH_ACCOUNT || mAction == ACTION_QUIT
				|| mAction == ACTION_LOGIN) {
			finish();
		} else {
			doAction(mAction);
		}
	}

	private void showProgressDialog() {
		// Cancelling the dialog cancels whichever of the two tasks has been created.
		mProgress = ProgressUtil.show(this, "请稍后。。。",
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mTokenTask != null) {
							mTokenTask.doCancel();
						}
						if (mUserInfoTask != null) {
							mUserInfoTask.doCancel();
						}
					}
				});
	}

	@Override
	public void onGotError(int errCode) {
		MrngToast.showToast(this, "360帐号登陆失败", Toast.LENGTH_LONG);
		clearTokenInfo();
		finish();
	}

	@Override
	protected void successfulPayment(int productId, String productName) {
		MrngLogger.e(TAG + " productId", productId + "");
		GarvoTor.successfulPayment(productId);
		finish();
	}

	@Override
	protected void failureTopay(int productId) {
		MrngLogger.e(TAG + " productId", productId + "");
		finish();
	}

	@Override
	protected GarvoTorInfo getGarvoTorInfo() {
		String accessToken = null;
		String qihooUserId = null;
		if (mTokenInfo != null) {
			accessToken = mTokenInfo.getAccessToken();
		}
		if (mQihooUserInfo != null) {
			qihooUserId = mQihooUserInfo.getId();
		}

		// Logs only whether an access token exists, never its value.
		MrngLogger.e(TAG + " accessToken", (accessToken == null ? "null" : "<hidden>") + "...");
		MrngLogger.e(TAG + " qihooUserId", (qihooUserId + "") + "...");

		GarvoTorInfo garvoTorInfo = new GarvoTorInfo();
		garvoTorInfo.setAccessToken(accessToken);
		garvoTorInfo.setQihooUserId(qihooUserId);
		// The amount was already scaled by 100 in GarvoTor.pay. If the extra is missing, -1 is
		// sent.
		garvoTorInfo.setMoneyAmount(mIt.getIntExtra("money_amount", -1) + "");
		garvoTorInfo.setExchangeRate("1");
		garvoTorInfo.setProductName(mIt.getStringExtra("product_name"));
		// Becomes "-1" when the launch intent had no product id.
		garvoTorInfo.setProductId(mIt.getIntExtra("product_id", -1) + "");
		garvoTorInfo.setNotifyUri("http://sdbxapp.msdk.mobilem.360.cn/pay_callback.php");
		garvoTorInfo.setAppName(getString(R.string.app_name));
		garvoTorInfo.setAppUserName(TokeninfoPersistentManager.getInstance(this)
				.getQiHooUserInfo().getName());
		garvoTorInfo.setAppUserId(TokeninfoPersistentManager.getInstance(this)
				.getQiHooUserInfo().getId());

		return garvoTorInfo;
	}

	private void storeTokenInfo() {
		TokeninfoPersistentManager.getInstance(this).addInfo(mTokenInfo,
				mQihooUserInfo);
	}

	private void clearTokenInfo() {
		TokeninfoPersistentManager.getInstance(this).clearInfo();
		mTokenInfo = null;
		mQihooUserInfo = null;
	}

	/**
	 * Returns the nologin text when there is no token. Otherwise it returns the account label,
	 * then the token JSON if the access token is non-empty, then the user JSON if the user info is
	 * valid.
	 */
	private String getLoginResultText() {
		String text = "";
		if (null == mTokenInfo) {
			text = getString(R.string.nologin);
		} else {
			text += getString(R.string.formal_account);
			if (null != mTokenInfo
					&& !TextUtils.isEmpty(mTokenInfo.getAccessToken())) {
				text += "TokenInfo=" + mTokenInfo.toJsonString() + "\n\n";
			}
			if (null != mQihooUserInfo && mQihooUserInfo.isValid()) {
				text += "UserInfo=" + mQihooUserInfo.toJsonString();
			}
		}
		return text;
	}

}
