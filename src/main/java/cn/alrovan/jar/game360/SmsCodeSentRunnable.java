/*
 * Runs on the handler's thread after requestSmsCode succeeds. It tells the user where the code
 * went, starts the resend timer from smsInterval, focuses the code field and dismisses the
 * progress dialog.
 */
package cn.alrovan.jar.game360;

class SmsCodeSentRunnable implements Runnable{

	SmsCodeRequestThread thread;
	
	SmsCodeSentRunnable(SmsCodeRequestThread thread)
	{
		this.thread = thread;
	}
	
	public void run() {
			// The phone number is masked by keeping characters 0–2 and 8–10, so "13812345678"
			// becomes "138****678". It needs at least 11 characters, or substring throws.
			thread.activity.helper.showDialog(thread.activity, "\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u6210\u529f", "\u5df2\u5c06\u9a8c\u8bc1\u7801\u53d1\u9001\u5230" + thread.activity.requestMessage.getPhoneNo().substring(0, 3) + "****" + thread.activity.requestMessage.getPhoneNo().substring(8, 11) + ",\u8bf7\u6ce8\u610f\u67e5\u6536\uff01" ,false);
    		thread.activity.doTimerTask(thread.activity.responseMessage.getSmsInterval());
    		thread.activity.onSmsCodeSent();
    		thread.activity.smsCodeEdit.requestFocus();
    		thread.activity.progressDialog.dismiss();
	}
}
