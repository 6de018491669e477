package com.jallatix.android;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * The video ad's view: tells its VideoEventListener when playback starts and pauses.
 */
public class AdVideoView extends VideoView {

	private VideoEventListener videoEventListener;

	public AdVideoView(Context context) {
		super(context);
	}

	public void setVideoEventListener(VideoEventListener listener) {
		videoEventListener = listener;
	}

	@Override
	public void start() {
		// The listener is told after the player starts, and only when one is set.
		super.start();
		if (videoEventListener != null)
			videoEventListener.onPlay();
	}

	@Override
	public void pause() {
		// The listener is told after the player pauses, and only when one is set.
		super.pause();
		if (videoEventListener != null)
			videoEventListener.onPause();
	}

	/**
	 * Keeps the activity's screen on while the ad plays, and lets it sleep again when paused.
	 */
	public static class VideoEventListener {
		private final Activity activity;

		public VideoEventListener(Activity activity) {
			this.activity = activity;
		}

		public void onPlay() {
			// The flag belongs to the window, so it keeps the whole activity's screen on until
			// onPause.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		public void onPause() {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
