/*
 * Shows and updates cancelable progress dialogs for an activity. The four show overloads build the
 * dialog the same way and differ only in whether they set a title or a cancel listener and whether
 * the text comes from strings or resource IDs. Each returns null if anything throws, so callers
 * must null-check before passing the dialog on; setText and dismiss both accept null.
 */
package com.bradeza.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;

/**
 * Suppresses the lint warning for THEME_HOLO_DARK, which is only used behind the Honeycomb version
 * check.
 */
@SuppressLint("InlinedApi")
public class ProgressUtil {

	public static ProgressDialog show(Activity act, String title, String message) {
		ProgressDialog dialog = null;
		try {
			// Honeycomb and later get the dark holo theme; earlier versions use the default dialog
			// theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				dialog = new ProgressDialog(
						act, ProgressDialog.THEME_HOLO_DARK);
			} else {
				dialog = new ProgressDialog(act);
			}

			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(true);
			// Each dialog is cancelable, so the back key cancels it and fires any cancel listener.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}

		return dialog;
	}

	public static ProgressDialog show(Activity act, String message, DialogInterface.OnCancelListener listener) {

		ProgressDialog dialog = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				dialog = new ProgressDialog(
						act, ProgressDialog.THEME_HOLO_DARK);
			} else {
				dialog = new ProgressDialog(act);
			}

			dialog.setMessage(message);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(listener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}

		return dialog;
	}

	public static ProgressDialog show(
			Activity act, String title, String message, DialogInterface.OnCancelListener listener) {
		ProgressDialog dialog = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				dialog = new ProgressDialog(
						act, ProgressDialog.THEME_HOLO_DARK);
			} else {
				dialog = new ProgressDialog(act);
			}

			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(listener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}

		return dialog;
	}

	public static ProgressDialog show(
			Activity act, int title, int message, DialogInterface.OnCancelListener listener) {
		ProgressDialog dialog = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				dialog = new ProgressDialog(
						act, ProgressDialog.THEME_HOLO_DARK);
			} else {
				dialog = new ProgressDialog(act);
			}

			dialog.setTitle(title);
			// The message resource is resolved through the activity, while the title ID goes
			// straight to setTitle.
			dialog.setMessage(act.getText(message));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(listener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}

		return dialog;
	}

	public static void setText(ProgressDialog dialog,
			String title, String message, DialogInterface.OnCancelListener listener) {

		// Null arguments leave the matching property unchanged, so a caller can update only the
		// message.
		if (dialog != null) {
			if (listener != null) {
				dialog.setOnCancelListener(listener);
			}
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
		}
	}

	public static void dismiss(ProgressDialog dialog) {
		// Dismisses only a dialog that is showing and has a window, and catches any exception
		// thrown by dismiss itself.
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
