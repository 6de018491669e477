/*
 * Hosts ad content in one of three modes chosen by the "type" intent extra: a BaiduWebView, a
 * DefaultWebView with an image-saving context menu, or a full-screen video with a seconds-left
 * label. In video mode a Timer task posts countdownRunnable to the main-thread handler every 100
 * ms. The back key, onPause, onSaveInstanceState and onResume share seekTime and dialogShowing so
 * they can pause at a position, ask through the exit dialog and resume there. MediaPlayer
 * callbacks set videoError and playbackEnded, a clean completion sends a tracking action, and
 * onDestroy cancels the timer and drops the video views.
 */
package com.jallatix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public final class JallaTixActivity extends Activity {

	// -----一个全屏FrameLayout.LayoutParams----------------
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Created when the framework builds the activity on the main thread, so runnables posted from
	 * the Timer thread run on the UI thread, where countdownView may be changed.
	 */
	final Handler handler = new Handler();
	
	private AdWebView webView;
	private CustomViewChromeClient chromeClient;
	private RelativeLayout coverLayout;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate and onVideoViewDestroy
	 * reset it to false.
	 */
	private static boolean isVideoReady = false;
	AdVideoView videoView;
	private TextView countdownView = null;
	private String lpgUrl = "";
	// 可以播放的视频的总时间
	private int timeRemaining = 0;
	/**
	 * Set by ErrorListener and read by CompletionListener, which MediaPlayer calls after an
	 * unhandled error. It is static like isVideoReady and is reset after each completion and on
	 * destroy.
	 */
	static boolean videoError = false;
	/**
	 * Becomes true after completion or an error; until then the back key asks before leaving
	 * instead of finishing.
	 */
	private boolean playbackEnded = false;
	// 纪录视频播放的时间点
	private int seekTime = 0;
	// 退出确认对话框是否显示中
	private boolean dialogShowing = false;

	static boolean configChanged = false;
	private Dialog exitDialog;
	private static int timeTextSize = 16;
	String token;
	String adGroupId;
	String adId;
	String publisherId;
	String customData;
	/**
	 * Only one timer is kept: onCreate cancels an old one before scheduling, and it is also
	 * cancelled on error, on back-key exit and in onVideoViewDestroy.
	 */
	private Timer countdownTimer = null;

	// 屏幕倒数读秒
	final Runnable countdownRunnable = new Runnable() {
		public final void run() {
			if (countdownView != null) {
				int time = 0;
				if (videoView != null) {
					// Seconds left, rounded down and clamped at zero. A 30500 ms video at 12000 ms
					// gives 18500 / 1000 = 18, shown as "18 秒"; a position past the duration shows
					// 0.
					time = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
					time = time < 0 ? 0 : time;
				}
				countdownView.setText(time + " 秒");
			}
		}
	};

	class CountdownTask extends TimerTask {
		public final void run() {
			// TimerTask runs on the Timer's own thread, so the label update is handed to the
			// handler instead of touching the view here.
			handler.post(countdownRunnable);
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which each branch below calls.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);
		setProgressBarVisibility(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			//开启硬件加速
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		Intent intent = getIntent();
		// Must be present: equals is called on it below, so a missing extra throws
		// NullPointerException.
		String type = intent.getStringExtra("type");
		if (intent.hasExtra("orientation")) {
			// The orientation extra is a numeric string; a non-numeric value throws
			// NumberFormatException. Any value but 1 or 2 leaves it unspecified.
			int value = Integer.parseInt(intent.getStringExtra("orientation"));
			int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			switch (value) {
			case 1:
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				break;
			case 2:
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				break;
			}
			setRequestedOrientation(orientation);
		}
		if (type.equals("baidu")) {
			webView = new BaiduWebView(this, intent);
			chromeClient = new CustomViewChromeClient(this);
			webView.setWebChromeClient(chromeClient);
			setContentView(webView);
		} else if (type.equals("vad")) {
			// These are the values onSaveInstanceState wrote before the activity was recreated,
			// for example after a rotation.
			if (savedInstanceState != null) {
				seekTime = savedInstanceState.getInt("seek_time");
				dialogShowing = savedInstanceState
						.getBoolean("dialog_showing");
			}
			coverLayout = new RelativeLayout(this);
			coverLayout.setLayoutParams(COVER_SCREEN_PARAMS);
			setContentView(coverLayout);
			isVideoReady = false;
			lpgUrl = intent.getStringExtra("lpg");
			publisherId = intent.getStringExtra("pid");
			adId = intent.getStringExtra("adid");
			adGroupId = intent.getStringExtra("adgroupid");
			token = intent.getStringExtra("token");
			if (intent.hasExtra("customdata"))
				customData = intent.getStringExtra("customdata");
			coverLayout.removeAllViews();

			coverLayout.setBackgroundColor(Color.BLACK);

			if (videoView == null && countdownView == null) {
				videoView = new AdVideoView(this);
				videoView.setOnPreparedListener(new PreparedListener());
				videoView.setMediaController(new MediaController(this));
				videoView.setOnCompletionListener(new CompletionListener());
				videoView.setOnErrorListener(new ErrorListener());
				videoView.setVideoEventListener(new AdVideoView.VideoEventListener(this));
				videoView.setVideoPath(lpgUrl);

				RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				videoView.setLayoutParams(videoParams);

				timeRemaining = videoView.getDuration() / 1000;

				countdownView = new TextView(this);
				countdownView.setTextSize(timeTextSize);
				countdownView.setTypeface(Typeface.create("default",
						Typeface.BOLD), Typeface.BOLD);
				RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				countdownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				countdownView.setLayoutParams(countdownParams);
			}
			videoView.requestFocus();
			// With the exit dialog pending, only the position is restored, so the video stays
			// paused until the user answers; otherwise it plays from the start.
			if (dialogShowing)
				videoView.seekTo(seekTime);
			else {
				videoView.seekTo(0);
				videoView.start();
			}

			// Cancelling first keeps a single countdown task. The first tick comes after 500 ms
			// and then one every 100 ms.
			if (countdownTimer != null)
				countdownTimer.cancel();
			countdownTimer = new Timer();
			countdownTimer.schedule(new CountdownTask(), 500L, 100L);

			coverLayout.addView(videoView);
			coverLayout.addView(countdownView);
		} else {
			webView = new DefaultWebView(this, intent);
			chromeClient = new CustomViewChromeClient(this);
			webView.setWebChromeClient(chromeClient);
			// Only this mode registers for context menus, so onCreateContextMenu serves
			// DefaultWebView alone.
			registerForContextMenu(webView);
			setContentView(webView);
		}
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		WebView.HitTestResult result = null;
		if (v instanceof WebView) {
			WebView webview = (WebView) v;
			result = webview.getHitTestResult();
			if (result == null)
				return;
			
			int type = result.getType();
			if (type == WebView.HitTestResult.UNKNOWN_TYPE
					|| type == WebView.HitTestResult.EDIT_TEXT_TYPE)
				return;

			String url = null;
			// Only GEO_TYPE and IMAGE_TYPE read the hit's extra; the other cases leave url null.
			switch (type) {
			case WebView.HitTestResult.SRC_ANCHOR_TYPE: 	// 超链接
			case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
				
				break;
			case WebView.HitTestResult.PHONE_TYPE: 			// 电话
				
				break;
			case WebView.HitTestResult.EMAIL_TYPE: 			// 电子邮件
				break;
			case WebView.HitTestResult.GEO_TYPE: 			// 地图
			case WebView.HitTestResult.IMAGE_TYPE: 			// 图片
				url = result.getExtra();
				break;
			}
			// Only an image adds an item. It is titled with the image URL and hands that URL to
			// SaveImageListener; other types get the default menu alone.
			if (type == WebView.HitTestResult.IMAGE_TYPE) {
				menu.setHeaderTitle(url);
				MenuItem downloadImage = menu.add(0, 0, 0,
						"保存图片");
				downloadImage.setOnMenuItemClickListener(
						new SaveImageListener(JallaTixActivity.this, url));
			}
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A full-screen custom view from the web content is closed first, and the page stays
			// open.
			if (chromeClient != null && chromeClient.isCustomViewShowing()) {
				// 隐藏全屏
				chromeClient.onHideCustomView();
				return true;
			} else if (videoView != null) {
				// Before the video ends, Back saves the position, pauses and asks through dialog
				// 0. dialogShowing must be set first, because while it is false onCreateDialog
				// returns the old dialog, or null.
				if (!playbackEnded) {
					seekTime = videoView.getCurrentPosition();
					videoView.pause();
					dialogShowing = true;
					showDialog(0);
					return true;
				} else if (videoView.isPlaying()) {
					videoView.stopPlayback();
					videoView.clearFocus();
					if (countdownTimer != null)
						countdownTimer.cancel();

					finish();
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configChanged = true;
	}

	/**
	 * Releases video-mode state and resets the static flags so the next instance starts without a
	 * stale error. Exceptions are swallowed, so a failure here does not escape onDestroy.
	 */
	protected final void onVideoViewDestroy() {
		try {
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			if (videoView != null) {
				videoView.destroyDrawingCache();
				videoView.setVideoEventListener(null);
				videoView = null;
			}
			if (countdownView != null) {
				countdownView.destroyDrawingCache();
				countdownView = null;
			}
			isVideoReady = false;
			videoError = false;
			if (coverLayout != null) {
				coverLayout.removeAllViews();
				coverLayout = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected final void onPause() {
		super.onPause();

		// Only a playing video updates seekTime, so pausing while the exit dialog is open keeps
		// the position the back key took.
		if (videoView != null) {
			if (videoView.isPlaying()) {
				seekTime = videoView.getCurrentPosition();
				videoView.pause();
			}
		}
		if (chromeClient != null && chromeClient.isCustomViewShowing())
			// 隐藏全屏
			chromeClient.onHideCustomView();
	}

	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the two keys that onCreate reads back; only video mode has state to keep.
		if (null != videoView) {
			seekTime = videoView.getCurrentPosition();
			outState.putBoolean("dialog_showing", dialogShowing);
			outState.putInt("seek_time", seekTime);

			if (videoView.isPlaying())
				videoView.pause();
		}
	}

	@Override
	protected final Dialog onCreateDialog(int id) {
		// While no exit prompt is wanted, the last dialog, possibly null, is returned unchanged
		// instead of a new one.
		if (!dialogShowing)
			return exitDialog;

		switch (id) {
		case 0:
			// Dialog 0 is the exit prompt. The negative button and a cancel both resume at
			// seekTime and clear dialogShowing; the positive button stops playback and finishes.
			exitDialog = new AlertDialog.Builder(this)
					.setTitle("取消播放?")
					.setMessage("视频未播放完毕,是否要取消播放视频?")
					.setNegativeButton("继续播放",

							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									videoView.seekTo(seekTime);
									videoView.requestFocus();
									videoView.start();
									dialogShowing = false;
								}
							})
					.setPositiveButton("不再播放",

							new DialogInterface.OnClickListener() {
								public final void onClick(
										DialogInterface dialog, int whichButton) {
									videoView.stopPlayback();
									videoView.clearFocus();
									finish();
								}
							}).create();

			exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public final void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					videoView.seekTo(seekTime);
					videoView.requestFocus();
					videoView.start();
					dialogShowing = false;
				}
			});
			exitDialog.show();
			dialogShowing = true;
			break;
		default:
			exitDialog = null;
			break;
		}
		return exitDialog;
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();

		onVideoViewDestroy();
	}

	protected final void onResume() {
		super.onResume();

		// Only a saved position above 0 is restored. Playback restarts unless the exit dialog is
		// still on screen.
		if (videoView != null && seekTime > 0) {
			videoView.seekTo(seekTime);

			if (!dialogShowing || exitDialog == null || !exitDialog.isShowing())
				videoView.start();
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// menu.add runs before its icon is loaded. If an asset fails to open, that item stays
		// without an icon and the items after it are not added.
		try {
			menu.add(0, 0, 0, "后退").setIcon(
					Drawable.createFromStream(getAssets()
							.open("jallatix/back.png"), null));
			menu.add(0, 1, 0, "前进").setIcon(
					Drawable.createFromStream(getAssets().open(
							"jallatix/foward.png"), null));
			menu.add(0, 2, 0, "关闭").setIcon(
					Drawable.createFromStream(getAssets().open(
							"jallatix/close.png"), null));
		} catch (IOException e) {
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Ids 0 to 2 match the items added in onCreateOptionsMenu. Video mode has no web view, so
		// back and forward do nothing there.
		switch (item.getItemId()) {
		case 0:
			if (webView != null)
				webView.goBack();
			break;
		case 1:
			if (webView != null)
				webView.goForward();
			break;
		case 2:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	final class ErrorListener implements MediaPlayer.OnErrorListener {
		public final boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false makes MediaPlayer also call the completion listener, which sees
			// videoError and skips the report.
			videoError = true;
			playbackEnded = true;
			if (countdownTimer != null)
				countdownTimer.cancel();
			return false;
		}
	}

	final class CompletionListener implements MediaPlayer.OnCompletionListener {
		public final void onCompletion(MediaPlayer mp) {
			// A report needs a clean finish and a duration of at least one second: 15800 ms gives
			// wt 15, while 800 ms gives 0 and nothing is sent.
			if (!videoError) {
				// 视频时长(秒)
				int wt = videoView.getDuration() / 1000;
				if (wt != 0) {
					JallaTixAction action = new JallaTixAction();
					action.params.putString("AdGroupID", adGroupId);
					action.params.putString("AdID", adId);
					action.params.putString("Token", token);
					if (customData != null)
						action.params.putString("CustomData", customData);
					action.params.putString("ve", "2");
					action.params.putString("ct",
							String.valueOf(videoView.getCurrentPosition() / 1000));
					action.params.putString("wt", String.valueOf(wt));
					action.params.putString("pid", publisherId);

					JallaTixTrackModule.getInstance().pushJallaTixAction(
							2009,
							action);

					JallaTixAction actionstats = new JallaTixAction();
					actionstats.params.putString("EventType",
							"2");
					actionstats.params.putString("Token", token);
					actionstats.params.putString("AdID", adId);
					actionstats.params.putString("AdGroupID", adGroupId);
					actionstats.params.putString("Tag", "");
					if (customData != null)
						actionstats.params.putString("CustomData", customData);
					actionstats.params.putString("PublisherID", publisherId);
				}
			}
			// Both flags are updated whichever path ran, so a later error check starts fresh and
			// Back now finishes instead of prompting.
			videoError = false;
			playbackEnded = true;
		}
	}

	final class PreparedListener implements MediaPlayer.OnPreparedListener {
		public final void onPrepared(MediaPlayer mp) {
		}
	}

	/**
	 * Passes the image URL to JallaTixApkService under "lpg" with action 5 inside an "ExtraData"
	 * bundle; failures are only printed.
	 */
	final class SaveImageListener implements MenuItem.OnMenuItemClickListener {
		private final Activity activity;
		private final String lpgUrl;

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			try {
				Intent intent = new Intent(activity, JallaTixApkService.class);
				Bundle data = new Bundle();
				data.putInt("action", 5);
				data.putString("lpg", lpgUrl);
				intent.putExtra("ExtraData", data);
				activity.startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		public SaveImageListener(Activity activity, String url) {
			this.activity = activity;
			lpgUrl = url;
		}
	}

}
