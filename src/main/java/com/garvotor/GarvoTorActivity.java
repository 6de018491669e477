/*
 * Entry activity that reads an action code and display flags from its launching intent and runs
 * one SDK operation: login, quit, pay, switch account, SMS pay or a menu. Login state comes from
 * TokeninfoPersistentManager in onCreate. Pay and SMS pay need a token and user info first, so an
 * unexpired login is checked and login runs first when it is missing. A login completes through
 * chained callbacks: authorization code, then token request, then user info request, then storage,
 * then either finish or rerun the pending action. Matrix is initialised in onCreate and destroyed
 * in onDestroy, where pending requests are also cancelled.
 */
package com.garvotor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bradeza.util.AppInfoUtils;
import com.bradeza.util.MrngToast;
import com.bradeza.util.ProgressUtil;
import com.garvotor.appserver.QihooTokenInfo;
import com.garvotor.appserver.QihooTokenInfoListener;
import com.garvotor.appserver.QihooTokenInfoTask;
import com.garvotor.appserver.QihooUserInfo;
import com.garvotor.appserver.QihooUserInfoListener;
import com.garvotor.appserver.QihooUserInfoTask;
import com.garvotor.common.GarvoTorBaseActivity;
import com.garvotor.common.GarvoTorInfo;
import com.garvotor.insdk.matrix.Matrix;
import com.garvotor.sdk.protocols.IDispatcherCallback;

import java.util.UUID;

/**
 * 使用360SDK的入口Activity
 * 传递参数说明：
 * 需要使用action参数来指定操作的类型，可选值有登录、退出、购买、切换账号、显示菜单、短信支付，详情参考action的说明。
 * APP_SERVER_URL_GET_TOKEN：应用服务器上用于换取TokenInfo的地址
 * APP_SERVER_URL_GET_USER：应用服务器上用于换取UserInfo的地址
 * IS_BG_TRANSPARENT：派生出的登录、切换账户界面的页面背景是否使用透明样式
 * IS_LANDSCAPE：派生出的界面是否使用横屏打开的样式
 * 支付时使用的参数：
 * PAY_EXCHANGE_RATE：兑换比例，人民币兑换游戏虚拟货币的比例，默认为1。
 * PRODUCT_NAME：	产品名称
 * APP_SERVER_NOTIFY_URI：应用服务器提供给360支付的异步通知接口
 * PRODUCT_ID：产品ID
 * MONEY_AMOUNT：产品的人民币价格
 */
@SuppressLint("NewApi")
public class GarvoTorActivity extends GarvoTorBaseActivity implements QihooTokenInfoListener, QihooUserInfoListener {
	private static final String TAG = "GarvoTorActivity";
	private static final boolean DEBUG = false;
	// 获取TokenInfo的应用Server地址
	public static final String APP_SERVER_URL_GET_TOKEN = "app_server_url_get_token";
	public static final String APP_SERVER_URL_GET_USER = "app_server_url_get_user";
	// 打开360登录界面时是否使用透明样式
	public static final String IS_BG_TRANSPARENT = "is_bg_transpraent";
	// 打开界面时是否使用横屏显示
	public static final String IS_LANDSCAPE = "is_landscape";
	public static final String APP_SERVER_NOTIFY_URI = "app_server_notify_uri";
	// 登录
	public static final int ACTION_LOGIN = 0;
	// 退出
	public static final int ACTION_QUIT = 1;
	// 购买产品
	public static final int ACTION_PAY = 2;
	// 切换账号
	public static final int ACTION_SWITCH_ACCOUNT = 4;
	// 进行短信支付
	public static final int ACTION_SMS_PAY = 5;
	// 显示一个菜单
	public static final int ACTION_SHOW_MENU = 6;
	public static final String PAY_EXCHANGE_RATE = "pay_exchange_rate";
	public static final String PRODUCT_NAME = "product_name";
	public static final String PRODUCT_ID = "product_id";
	public static final String MONEY_AMOUNT = "money_amount";
	public static final String ACTION = "action";
	private boolean mIsLandscape = false;//landscape 横屏参数
	private int mAction;
	private boolean mIsBgTransparent = true;//是否透明参数
	private AlertDialog mDialog;
	private QihooTokenInfo mTokenInfo;
	private QihooUserInfo mQihooUserInfo;
	private Intent mIt;
	private TokeninfoPersistentManager mTokenManager;
	private ProgressDialog mProgress;
	private QihooTokenInfoTask mTokenTask;
	private QihooUserInfoTask mUserInfoTask;
	private boolean mIsLogin;

	/**
	 * Maps an action code to the base class's doSdk methods, passing the flags read in onCreate;
	 * ACTION_SHOW_MENU and unknown codes such as -1 match no case and do nothing here.
	 */
	public void doAction(int whichAction) {
		//whichAction 类型
		switch(whichAction) {
		case ACTION_LOGIN:
			doSdkLogin(mIsLandscape, mIsBgTransparent);
			break;
		case ACTION_QUIT:
			doSdkQuit(mIsLandscape);
			break;
		case ACTION_PAY:
			doSdkPay(mIsLandscape);
			break;
		case ACTION_SWITCH_ACCOUNT:
			doSdkSwitchAccount(mIsLandscape, mIsBgTransparent);
			break;
		case ACTION_SMS_PAY:
			doSdkSmsPay();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept because later callbacks read the server URLs and payment extras from it, and
		// payment results are returned with it.
		mIt = getIntent();

		//是否以横屏方式打开
		mIsLandscape = mIt.getBooleanExtra(IS_LANDSCAPE, mIsLandscape);
		//是否指定透明样式
		mIsBgTransparent = mIt.getBooleanExtra(IS_BG_TRANSPARENT, mIsBgTransparent);
		//获取token 信息
		mTokenManager = TokeninfoPersistentManager.getInstance(this);
		// Local copies that isLogin and getGarvoTorInfo read; clearTokenInfo nulls them together
		// with the stored pair.
		mTokenInfo = mTokenManager.getTokenInfo();
		mQihooUserInfo = mTokenManager.getQiHooUserInfo();

		// The SDK is initialised on every creation, since onDestroy destroys it, also before a
		// recreation.
		//SDK初始化接口
		Matrix.init(this, false, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
			}
		});
		// A missing extra gives -1, which reaches the last branch of processAction: it starts a
		// login when there is none, otherwise doAction(-1) does nothing.
		mAction = mIt.getIntExtra(ACTION, -1);
		processAction();
	}
	/***
	 * 执行action
	 */
	private void processAction() {
		if(mAction == ACTION_SHOW_MENU) {//6
			showMenu();
		} else if(mAction == ACTION_SWITCH_ACCOUNT) {//4
			clearTokenInfo();
			doAction(mAction);
		} else if(mAction == ACTION_LOGIN || mAction == ACTION_QUIT) {//0//1
			doAction(mAction);
		} else {
			if(! isLogin()) {
				//如果未登录，先进行登录操作
				doAction(ACTION_LOGIN);
			} else {
				doAction(mAction);
			}
		}
	}

	/***
	 * 是否登录，token已过期时清除登录信息
	 * @return 是否登录
	 */
	private boolean isLogin() {
		boolean isLogin = false;
		if(mTokenInfo != null && mQihooUserInfo != null) {
			if(mTokenInfo.isExpired()) {
				clearTokenInfo();
			} else {
				isLogin = true;
			}
		}
		return isLogin;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending token and user requests are cancelled along with the SDK teardown.
		Matrix.destroy(this);
		if(mTokenTask != null) {
			mTokenTask.doCancel();
		}
		if(mUserInfoTask != null) {
			mUserInfoTask.doCancel();
		}
	}

	@Override
	public void onGotAuthorizationCode(String authorizationCode) {
		if(TextUtils.isEmpty(authorizationCode)) {
			this.finish();
		} else {
			mTokenTask = QihooTokenInfoTask.newInstance();
			showProgressDialog();
			mTokenTask.doRequest(this, mIt.getStringExtra(APP_SERVER_URL_GET_TOKEN), authorizationCode, Matrix.getAppKey(this), this);
		}
	}

	@Override
	public void onGotTokenInfo(QihooTokenInfo tokenInfo) {
		if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getAccessToken())) {
			ProgressUtil.dismiss(mProgress);
			MrngToast.showToast(this, "登录失败，请重试！", Toast.LENGTH_SHORT);
			this.finish();
		} else {
			this.mTokenInfo = tokenInfo;
			mUserInfoTask = QihooUserInfoTask.newInstance();
			if (mProgress == null || ! mProgress.isShowing()) {
				showProgressDialog();
			}
			mUserInfoTask.doRequest(this, mIt.getStringExtra(APP_SERVER_URL_GET_USER), tokenInfo.getAccessToken(), Matrix.getAppKey(this), this);
		}
	}

	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
		ProgressUtil.dismiss(mProgress);
		if(userInfo == null || ! userInfo.isValid()) {
			MrngToast.showToast(this, "登录失败，请重试！", Toast.LENGTH_SHORT);
			this.finish();
		} else {
			mQihooUserInfo = userInfo;
			storeTokenInfo();

			//进行登录成功的用户提示
			if(mAction == ACTION_LOGIN || mAction == ACTION_PAY) {
				MrngToast.showToast(this, "登陆成功", Toast.LENGTH_SHORT);
			}
			if(mAction == ACTION_SWITCH_ACCOUNT//4
					|| mAction == ACTION_QUIT//1
					|| mAction == ACTION_LOGIN) {//0
				this.finish();
			} else {
				doAction(mAction);
			}
		}
	}

	/**
	 * Cancelling the dialog cancels whichever request tasks exist; each call replaces mProgress
	 * with a new dialog.
	 */
	private void showProgressDialog() {
		mProgress = ProgressUtil.show(this, "请稍候...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mTokenTask != null) {
					mTokenTask.doCancel();
				}
				if(mUserInfoTask != null) {
					mUserInfoTask.doCancel();
				}
			}
		});
	}

	@Override
	public void onGotError(int errCode) {
		MrngToast.showToast(this, "360帐号登陆失败！", Toast.LENGTH_SHORT);
		clearTokenInfo();
		this.finish();
	}

	@Override
	protected void successfulPayment(int productId, String productName) {
		// Results go back on the launching intent: 1500 after success, 1000 after failure; the
		// product arguments are not used.
		setResult(1500, mIt);
		this.finish();
	}

	@Override
	protected void failureTopay(int productId) {
		setResult(1000, mIt);
		this.finish();
	}

	@Override
	protected GarvoTorInfo getGarvoTorInfo() {
		String accessToken = null;
		if(mTokenInfo != null) {
			accessToken = mTokenInfo.getAccessToken();
		}
		String qihooUserId = null;
		if(mQihooUserInfo != null) {
			qihooUserId = mQihooUserInfo.getId();
		}
		GarvoTorInfo garvoTorInfo = new GarvoTorInfo();
		garvoTorInfo.setAccessToken(accessToken);
		garvoTorInfo.setQihooUserId(qihooUserId);
		garvoTorInfo.setMoneyAmount(mIt.getStringExtra(MONEY_AMOUNT));
		garvoTorInfo.setExchangeRate(mIt.getIntExtra(PAY_EXCHANGE_RATE, 1) + "");
		garvoTorInfo.setProductName(mIt.getStringExtra(PRODUCT_NAME));
		garvoTorInfo.setProductId("1000" + mIt.getIntExtra(PRODUCT_ID, 0));//产品id前加上"1000"
		garvoTorInfo.setNotifyUri(mIt.getStringExtra(APP_SERVER_NOTIFY_URI));
		garvoTorInfo.setAppName(AppInfoUtils.getApplicationName(this));
		garvoTorInfo.setAppUserName(mTokenManager.getQiHooUserInfo().getName());
		garvoTorInfo.setAppUserId(mTokenManager.getQiHooUserInfo().getId());
		garvoTorInfo.setAppOrderId(UUID.randomUUID().toString());//使用随机UUID作为订单id
		return garvoTorInfo;
	}

	/**
	 * Persists the current field pair; called only after user info has been accepted.
	 */
	private void storeTokenInfo() {
		mTokenManager.addInfo(mTokenInfo, mQihooUserInfo);
	}

	private void clearTokenInfo() {
		mTokenManager.clearInfo();
		mTokenInfo = null;
		mQihooUserInfo = null;
	}

	/**
	 * Builds a status text: not logged in when there is no token; otherwise the token JSON when
	 * its access token is non-empty, then a blank line, then the user JSON when the user info is
	 * valid.
	 */
	private String getLoginResultText() {
		String msg = null;
		if(mTokenInfo == null) {
			msg = "正式账号状态:未登录";
		} else {
			msg = "正式：";
			if(mTokenInfo != null && ! TextUtils.isEmpty(mTokenInfo.getAccessToken())) {
				msg += "TokenInfo=" + mTokenInfo.toJsonString() + "\n\n";
			}
			if(mQihooUserInfo != null && mQihooUserInfo.isValid()) {
				msg += "UserInfo=" + mQihooUserInfo.toJsonString();
			}
		}
		return msg;
	}

	/**
	 * Login state is read from the manager, not the fields, and counts only when both objects
	 * exist and the token is unexpired. The guard stops a second dialog while one is showing.
	 */
	public void showMenu() {
		if(mDialog == null || ! mDialog.isShowing()) {
			QihooTokenInfo tokenInfo = mTokenManager.getTokenInfo();
			QihooUserInfo userInfo = mTokenManager.getQiHooUserInfo();

			mIsLogin = true;
			if(tokenInfo == null || userInfo == null || tokenInfo.isExpired()) {
				mIsLogin = false;
			}

			AlertDialog.Builder builder;
			// The themed Builder constructor is available from Honeycomb (API 11); older devices
			// use the default theme.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			} else {
				builder = new AlertDialog.Builder(this);
			}
			// Back and outside touches cannot close it, so only an item choice does.
			builder.setCancelable(false);
			String[] items;
			if(mIsLogin) {
				items = new String[]{"切换帐号", "取消"};
				builder.setTitle("已登陆：" + userInfo.getName());
			} else {
				items = new String[]{"登陆", "取消"};
				builder.setTitle("未登陆");
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which) {
					// Item 0 picks switch account or login from the state seen when the dialog was
					// built; for item 1, mAction stays ACTION_SHOW_MENU, which the dismiss
					// listener uses to finish.
					case 0:
						if(mIsLogin) {
							mAction = ACTION_SWITCH_ACCOUNT;
						} else {
							mAction = ACTION_LOGIN;
						}
						break;
					}
					processAction();
				}
			});

			mDialog = builder.create();
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			// Dismissal after "取消" finishes the activity. After login or switch account it stays,
			// and the started flow finishes it when it ends.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(mAction == ACTION_SHOW_MENU) {
						GarvoTorActivity.this.finish();
					}
					// Reset so the next showMenu builds a new dialog.
					mDialog = null;
				}
			});
		}
	}

}
