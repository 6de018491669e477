/*
 * Requests an SMS code on a background thread. It validates the phone field in the same way as the
 * submit path, then picks one of two routes. One is the activity's getSMS("1"), whose success is
 * reported by a 110002 message. The other is the helper's requestSmsCode, whose success posts
 * SmsCodeSentRunnable. Failures go to onSmsRequestFailed or sendError.
 */
package cn.alrovan.jar.game360;

import android.os.Bundle;
import android.os.Message;

class SmsCodeRequestThread extends Thread{

	UserMessageAct activity;
	
	SmsCodeRequestThread(UserMessageAct activity)
	{
		super();
		this.activity = activity;
	}
	
	public void run() {
			super.run();
			Message msg = activity.handler.obtainMessage();
			Bundle bundle = new Bundle();
			msg.what = 110004;
			
			activity.phoneNo = activity.phoneEdit.getText().toString();
			if(activity.phoneNo.equals(""))
			{
				activity.sendInputError(bundle, msg, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801\uff01", 4);
				return;
			}
			
			if(activity.helper.checkInput(activity.phoneNo, 1) != 0)
			{
				activity.sendInputError(bundle, msg, "\u65e0\u6548\u624b\u673a\u53f7\u7801", "\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u68c0\u67e5\uff01", 4);
				return;
			}
			
			activity.requestMessage.setPhoneNo(activity.phoneNo);
			// Verify type "0" uses the getSMS route. Any other type is copied onto the request
			// first, so requestSmsCode sends it along.
			if(activity.responseMessage.getSmsVerifyType().equals("0"))
			{
				activity.requestMessage.setSmsCode("");
				// 请求短信验证码信息
				int subResult = activity.getSMS("1");
				// 请求结果状态判断
				if(subResult == 0)
				{
					activity.handler.sendEmptyMessage(110002);
				}
				else
				{
					activity.onSmsRequestFailed(subResult);
				}
			}
			else
			{
				activity.requestMessage.setSmsVerifyType(activity.responseMessage.getSmsVerifyType());
				int iResult = activity.helper.requestSmsCode(activity, activity.requestMessage, activity.responseMessage, activity.smsCodeEdit);
				if (iResult == 0) {
					activity.handler.post(new SmsCodeSentRunnable(this));
				} else {
					activity.sendError(iResult, false);
				}
			}
		}
}
