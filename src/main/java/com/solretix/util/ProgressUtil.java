/*
 * Wraps ProgressDialog creation and teardown for callers that hold only a Context. Each show
 * overload builds a cancelable dialog, applies the given title, message and cancel listener, shows
 * it and returns it. If any step throws, the stack trace is printed and null is returned, so
 * callers must accept null. setText changes only the non-null parts of an existing dialog, and
 * dismiss closes a dialog only while it is showing and attached to a window.
 */
package com.solretix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

public class ProgressUtil {

	/**
	 * 显示ProgressDialog指定标题和内容
	 * 
	 * @param context
	 *            调用的Activity的上下文对象
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @return 新生成的ProgressDialog对象, 以便以后关闭
	 */
	public static ProgressDialog show(Context context, String title,
			String message) {
		ProgressDialog progressDialog = null;
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			// Cancelable, so the back key dismisses it and fires any cancel listener set on it.
			progressDialog.setCancelable(true);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			// Null tells the caller the dialog could not be shown, for example when the context
			// cannot host a window.
			progressDialog = null;
		}
		return progressDialog;
	}

	/**
	 * 显示ProgressDialog指定内容
	 * 
	 * @param context
	 *            调用的Activity的上下文对象
	 * @param message
	 *            显示的内容
	 * @return 新生成的ProgressDialog对象, 以便以后关闭
	 */
	public static ProgressDialog show(Context context, String message,
			OnCancelListener listener) {
		ProgressDialog progressDialog = null;
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(listener);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog = null;
		}
		return progressDialog;
	}

	/**
	 * 显示ProgressDialog指定标题和内容
	 * 
	 * @param context
	 *            调用的Activity的上下文对象
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @return 新生成的ProgressDialog对象, 以便以后关闭
	 */
	public static ProgressDialog show(Context context, String title,
			String message, OnCancelListener listener) {
		ProgressDialog progressDialog = null;
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(listener);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog = null;
		}
		return progressDialog;
	}

	/**
	 * 显示ProgressDialog指定标题和内容的id
	 * 
	 * @param context
	 *            调用的Activity的上下文对象
	 * @param titleId
	 *            标题的id
	 * @param messageId
	 *            内容的id
	 * @return 新生成的ProgressDialog对象, 以便以后关闭
	 */
	public static ProgressDialog show(Context context, int titleId,
			int messageId, OnCancelListener listener) {
		ProgressDialog progressDialog = null;
		try {
			progressDialog = new ProgressDialog(context);
			// Both ids are string resources: the dialog resolves the title itself, and the message
			// goes through context.getText.
			progressDialog.setTitle(titleId);
			progressDialog.setMessage(context.getText(messageId));
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(listener);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog = null;
		}
		return progressDialog;
	}

	/**
	 * 设置ProgressDialog文本和OnCancelListener
	 * 
	 * @param dialog
	 *            需要设置的ProgressDialog对象
	 * @param title
	 *            标题文本
	 * @param message
	 *            显示文本
	 * @param listener
	 *            OnCancelListener接口实例
	 */
	public static void setText(ProgressDialog dialog, String title,
			String message, OnCancelListener listener) {
		if (dialog == null)
			return;

		// Null arguments leave the current listener, title or message in place, so one part can be
		// changed alone.
		if (null != listener)
			dialog.setOnCancelListener(listener);
		if (null != title)
			dialog.setTitle(title);
		if (null != message)
			dialog.setMessage(message);
	}

	/**
	 * 如果ProgressDialog为空就不做任何操作; 不为空就改成不显示状态
	 * 
	 * @param dialog
	 *            需要隐藏的ProgressDialog
	 */
	public static void dismiss(ProgressDialog dialog) {
		if (dialog == null)
			return;

		// 确定dialog没有关闭
		if (dialog.isShowing() && dialog.getWindow() != null) {
			try {
				// Any exception from dismiss is printed instead of thrown, so callers can run this
				// during teardown without a guard.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
