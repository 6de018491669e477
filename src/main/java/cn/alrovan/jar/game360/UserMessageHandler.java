/*
 * Applies background-thread results to the payment activity's UI, keyed by msg.what. Worker
 * threads send 110002 when a code has been sent and prepare 110004 for input prompts. Each case
 * updates views, dialogs and the progress dialog on this handler's thread. Case 110018 also builds
 * the intent that starts payment.
 */
package cn.alrovan.jar.game360;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class UserMessageHandler extends Handler
{
	UserMessageAct activity;
	
	UserMessageHandler(UserMessageAct activity)
	{
		super();
		this.activity = activity;
	}
	
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        switch (msg.what)
        {
        // 短信验证码获取成功
        case 110002:
        	// Does the same steps as SmsCodeSentRunnable, plus making the code layout visible;
        	// this case serves the getSMS route.
        	activity.smsCodeLayout.setVisibility(View.VISIBLE);
        	activity.progressDialog.dismiss();
       	 	activity.smsCodeEdit.requestFocus();

       	 	activity.onSmsCodeSent();
       	 	activity.doTimerTask(activity.responseMessage.getSmsInterval());
   	 	 	activity.helper.showDialog(activity, "\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u6210\u529f",
   	 	 			"\u5df2\u5c06\u9a8c\u8bc1\u7801\u53d1\u9001\u5230" + activity.requestMessage.getPhoneNo().substring(0, 3) + "****" + activity.requestMessage.getPhoneNo().substring(8, 11) + ",\u8bf7\u6ce8\u610f\u67e5\u6536\uff01",
   	 	 			false);
            break;
        case 110003:
  	 	 	Bundle bundle = msg.getData();
			// iResult is -1 when missing. The flag read from key isShowAuth defaults to false and
			// is passed as handleResult's second argument.
			int iResult = bundle.getInt("iResult", -1);
			boolean isOnlyMessage = bundle.getBoolean("isShowAuth", false);
			activity.handleResult(iResult, isOnlyMessage);

        	break;
            
        // 显示提示信息
        case 110004:
        	bundle = msg.getData();
        	activity.messageTitle = bundle.getString("title");
        	activity.messageText = bundle.getString("text");
        	// getInt returns 0 when no requestFocus value was put.
        	int focus = bundle.getInt("requestFocus");
        	activity.requestFocusBySet(focus);//控件获取焦点
        	activity.helper.showDialog(activity, activity.messageTitle, activity.messageText, false);

	        activity.progressDialog.dismiss();
        	break;
        case 110018://根据业务类型发起支付
        	bundle = msg.getData();
        	String cardNo = bundle.getString("card");
        	String name  = bundle.getString("name");
			Intent intent = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("bundle_check_phone_requestMessage", activity.requestMessage);
			bundle1.putSerializable("bundle_check_phone_responseMessage", activity.responseMessage);
			bundle1.putSerializable("bundle_myAlrovan_errorMessageList", activity.errorMessageList);
			bundle1.putString("cardindex", activity.responseMessage.getCardIndex());
			bundle1.putString("show_pay_card", cardNo);
			bundle1.putString("show_cardholedr_name", name);
			intent.putExtras(bundle1);
			// businessType must parse as an integer, or NumberFormatException is thrown. Values
			// other than 1–3 start nothing but still close the progress dialog.
			switch(Integer.parseInt(activity.responseMessage.getBusinessType()))
			{
			case 1:
				// Shows the amount and asks the user to confirm. The button labelled 确定 runs
				// PayConfirmListener with the intent, and the one labelled 取消 runs
				// CancelPayListener.
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("您即将支付 " + activity.responseMessage.getAmount() + " 元,是否确认支付？")
				.setNegativeButton("确定", new PayConfirmListener(this, intent))
				.setPositiveButton("取消", new CancelPayListener(this))
				.create()
				.show();
				break;
			case 2:
				// Pays directly on a new CardPayThread that carries the prepared intent.
				new CardPayThread(activity, intent).start();
				break;
			case 3:
				// Opens BankcardPayAct for a result with request code 0, passing the request,
				// response, error list and display card details.
				intent.setClass(activity, BankcardPayAct.class);
				activity.startActivityForResult(intent, 0);
				break;
			}
			// Here, unlike the other cases, the progress dialog is dismissed only when it exists
			// and is showing.
			if(activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			break;
      //无效手机号码
      case 110019:   
     	// Clears both the phone and code fields so the user has to enter a new number.
     	activity.phoneEdit.setText("");
     	activity.smsCodeEdit.setText("");
        activity.helper.showDialog(activity, "\u65e0\u6548\u624b\u673a\u53f7\u7801", "\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u68c0\u67e5\uff01", false);
        activity.progressDialog.dismiss();
     	break;
        }
    }
}
