/*
 * Hosts the Cocos2d-x game screen and connects it to the payment SDK, the ad manager, analytics
 * and a coin-reward overlay. onCreate adds a hidden full-screen tips view, publishes itself
 * through the static INSTANCE, starts the payment SDK and PayHelper, and creates the AdManager two
 * seconds later. Lifecycle callbacks are forwarded to MobclickAgent and Platform. The static
 * helpers reach the activity only through INSTANCE and post their work to the UI thread, so they
 * need onCreate to have run. The tips view reappears on a Timer while both show-tips flags are set
 * and no ad has been clicked, and addMoney grants 800 coins at most once per five minutes.
 */
package com.solretix.citymaster;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradeza.paysdk.Platform;
import com.bradeza.util.MrngToast;
import com.bradeza.util.OperatorInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate and read by every static helper and timer callback; it is null before then,
	 * so those calls would throw.
	 */
	public static MainActivity INSTANCE = null;

	private PayHelper mPayHelper;

	private Context mCtx;

	private Handler mHandler;

	private AdManager mAdManager;
	
	/**
	 * Set only by showTipsView; together with AdManager's own mShowTipsView it gates both addMoney
	 * and showTipsViewByTimer.
	 */
	public boolean mShowTipsView = false;
	
	/**
	 * The first scheduled reappearance waits 5 seconds and every later one waits 5 minutes.
	 */
	private boolean mIsFirstShowTips = true;
	
	private View mTipsView;
	
	private Timer mTipsTimer;
	
	/**
	 * Epoch milliseconds of the last reward; it starts at 0, so the first addMoney call always
	 * passes the five-minute check.
	 */
	private long mLastAddMoneyTime;
	
	static {
		// Loads the native library when the class loads, before any of the native methods below
		// can be called.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addTipsView();
		
		mCtx = MainActivity.this.getApplicationContext();
		
		INSTANCE = MainActivity.this;
		
		Platform.initSDK(MainActivity.this);
		mPayHelper = new PayHelper(MainActivity.this);
		mHandler = new Handler();
		// mAdManager stays null for these two seconds, and addMoney and showTipsViewByTimer read
		// its fields without a null check.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdManager = AdManager.getInstance(MainActivity.INSTANCE);
				mAdManager.init();
			}
		}, 2000);//2秒后再初始化广告系统
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		Platform.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		Platform.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		Platform.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Platform.stopSDK();
		// The ads set-up that onCreate delayed does not run after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		
		// The delayed set-up may never have run if the screen is destroyed within two seconds.
		if (mAdManager != null) {
			mAdManager.onDestroy();
		}
		
		if(mTipsTimer != null) {
			mTipsTimer.cancel();
			mTipsTimer = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Platform.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hands productIndex to PayHelper on the UI thread; its result comes back through PayHelper's
	 * payment callback.
	 */
	private static void pay(final int productIndex) {
		INSTANCE.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				INSTANCE.mPayHelper.pay(productIndex);
			}
		});
	}

	public static void showQihooMenu() {
		OperatorInfoUtils.OperatorInfo info = OperatorInfoUtils.getOperatorInfo(MainActivity.INSTANCE);
		// Only China Mobile or an unknown operator shows the menu, the same cases in which
		// PayHelper.init picks the Qihoo platform; other operators do nothing.
		if (info.type == OperatorInfoUtils.OperatorInfo.OPERATOR_CHINA_MOBILE
				|| info.type == OperatorInfoUtils.OperatorInfo.OPERATOR_UNKNOWN) {
			INSTANCE.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					INSTANCE.mPayHelper.showQihooMenu();
				}
			});
		}
	}

	/**
	 * Both more and showXiaomiGameCenter open MoreActivity through showMore.
	 */
	private static void more() {
		showMore();
	}

	private static void showXiaomiGameCenter() {
		showMore();
	}

	private static void showMore() {
		INSTANCE.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent it = new Intent(MainActivity.INSTANCE, MoreActivity.class);
				MainActivity.INSTANCE.startActivity(it);
			}
		});
	}

	public native void addMoneyByJni(int value);//为金币加钱
	protected native void setOfferWall(int i);
	public native void showOfferWall(int value);
	
	public void addMoney() {
		// Both flags must be true, so nothing is granted before showTipsView has run and the
		// AdManager allows it.
		if (mShowTipsView && mAdManager.mShowTipsView) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					long nowTime = new Date().getTime();
					
					// 60 * 5 * 1000 = 300000 ms; with a reward at t = 0, a call at 200000 does
					// nothing and one at 300001 grants again (exactly 300000 does not, the test is
					// strict).
					if(nowTime - mLastAddMoneyTime > 60 * 5 * 1000) {//5分钟内增加的钱数有限：800
						mLastAddMoneyTime = new Date().getTime();
						MrngToast.showToast(MainActivity.this, "恭喜你获得了800金币" , Toast.LENGTH_LONG);
						// Credits the running game natively, then storeUserMoney writes 800 as the
						// usermoney value in the saved file.
						addMoneyByJni(800);
						mPayHelper.storeUserMoney(800);
					}
				}
				
			});
		}
	}
	
	public void showTipsViewByTimer() {
		if (mShowTipsView && mAdManager.mShowTipsView) {

			// Cancels any pending timer so at most one reappearance is scheduled at a time.
			if(mTipsTimer != null) {
				mTipsTimer.cancel();
				mTipsTimer = null;
			}
			
			long delay = mIsFirstShowTips ? 1000 * 5 : 1000 * 60 * 5;
			mIsFirstShowTips = false;
			
			// Nothing is scheduled once an ad has been clicked; the count is checked again when
			// the timer fires because it can change during the delay.
			if (mAdManager.clickAdCount < 1) {
				mTipsTimer = new Timer();
				// Timer runs its task on its own background thread, hence the hop to the UI thread
				// before the view is touched.
				mTipsTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						INSTANCE.runOnUiThread(new Runnable() {
							public void run() {
								if (mAdManager.clickAdCount < 1) {
									INSTANCE.mTipsView.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}, delay);
			}
		}
	}
	
	/**
	 * Sets the flag on the live activity and starts the first, 5-second countdown.
	 */
	public static void showTipsView() {
		INSTANCE.mShowTipsView = true;
		
		INSTANCE.showTipsViewByTimer();
	}
	
	private void addTipsView() {
		mTipsView = View.inflate(MainActivity.this, R.layout.layout_tips, null);
		
		mTipsView.setVisibility(View.INVISIBLE);
		
		// Laid over the whole game view and kept INVISIBLE until a timer shows it.
		addContentView(mTipsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		mTipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping hides the view and schedules the next showing, 5 minutes out after the
				// first one.
				mTipsView.setVisibility(View.INVISIBLE);
				
				showTipsViewByTimer();
			}
		});
	}
	
	/**
	 * The two-argument Builder constructor and THEME_HOLO_DARK need API 11; the SDK_INT check
	 * falls back to the one-argument constructor below that.
	 */
	@SuppressLint("NewApi")
	private void showDialog() {
		AlertDialog.Builder build;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			build = new AlertDialog.Builder(INSTANCE, AlertDialog.THEME_HOLO_DARK);
		}else {
			build = new AlertDialog.Builder(INSTANCE);
		}
		
		build.setCancelable(true);
		build.setMessage("恭喜你获得了800金币");
		build.setPositiveButton("确定", null);
		
		AlertDialog dialog = build.create();
		dialog.show();
	}
	
}
