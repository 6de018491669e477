package com.jallatix.android;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Runs the ad screens' downloads. The Intent's "ExtraData" bundle names the job: "action" 5 saves
 * the image at "lpg" to the device's pictures directory. Each job runs on its own thread, and the
 * service stops itself when the last one started is done.
 */
public class JallaTixApkService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The Intent may be null; anything but action 5 just stops this start id.
		Bundle data = intent == null ? null : intent.getBundleExtra("ExtraData");
		if (data == null || data.getInt("action") != 5) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String url = data.getString("lpg");
		new Thread(new Runnable() {
			public void run() {
				saveImage(url);
				// stopSelf(startId) stops the service only if no newer start came in, so the job
				// started last stops it.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void saveImage(String url) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		String name = Uri.parse(url).getLastPathSegment();
		// A URL without a path segment is saved under the current time in milliseconds.
		File file = new File(dir, name != null ? name : String.valueOf(System.currentTimeMillis()));
		// An existing file of the same name is overwritten.
		dir.mkdirs();
		try (InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is removed on any failure.
			file.delete();
		}
	}
}
