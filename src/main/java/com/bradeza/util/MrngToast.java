/*
 * Shows the text as a toast for the given Toast duration.
 */
package com.bradeza.util;

import android.content.Context;
import android.widget.Toast;

public class MrngToast {

	public static void showToast(Context ctx, String text, int duration) {
		Toast.makeText(ctx, text, duration).show();
	}
}
