/*
 * Validates a bank card payment form and drives the submit sequence on a background thread. run
 * copies the activity's edit fields into its string fields and rejects bad input through
 * sendInputError. It then fills activity.requestMessage and calls the helper's card check,
 * authorization and SMS verification steps. Progress is kept in the activity flags isBoundCard,
 * needSmsCode and isAuthorized. So one submit may only authorize and show the SMS code field, and
 * a later submit verifies the code and reaches startPay.
 */
package cn.alrovan.jar.game360;

import android.os.Bundle;
import android.os.Message;

class PaymentSubmitThread extends Thread
{

	/**
	 * Shared activity whose fields run both reads and writes, so its flags carry state from one
	 * submit to the next.
	 */
	UserMessageAct activity;
	
	PaymentSubmitThread(UserMessageAct activity)
	{
		super();
		this.activity = activity;
	}
	
	public void run() 
	{
		super.run();
		
		Message msg = activity.handler.obtainMessage();
		
		Bundle bundle = new Bundle();
		
		// UserMessageHandler handles 110004 by showing a dialog from the bundle's title and text
		// and focusing the field named by requestFocus; this msg and bundle go to every
		// sendInputError call below.
		msg.what = 110004;
		
		if(activity.needSmsCode)
		{
			//需要短信验证码时读取短信验证码editText中的信息
			activity.smsCode = activity.smsCodeEdit.getText().toString();
		}
		
		// 校验用户输入的卡信息
		if (!activity.isBoundCard) {
			activity.cardNo = activity.cardNoEdit.getText().toString();
			activity.phoneNo = activity.phoneEdit.getText().toString();
			activity.idCardNo = activity.idCardEdit.getText().toString();
			activity.cardholderName = activity.nameEdit.getText().toString();
			
			// Checks run in a fixed order and stop at the first failure. The last argument is the
			// field to focus, matching each branch: 1 card, 2 ID, 3 name, 4 phone, 5 SMS code.
			// When all four fields are empty, one combined prompt focuses the card field.
			if(activity.cardNo.equals("") && activity.phoneNo.equals("") && activity.idCardNo.equals("") && activity.cardholderName.equals(""))
			{
				activity.sendInputError(bundle, msg, "\u8f93\u5165\u9879\u4e0d\u80fd\u4e3a\u7a7a", "\u8bf7\u5b8c\u6210\u8f93\u5165\uff01", 1);
				return;
			}
			else if(activity.cardNo.equals(""))
			{
				activity.sendInputError(bundle, msg, "\u94f6\u884c\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a", "\u8bf7\u8f93\u5165\u94f6\u884c\u5361\u53f7\uff01", 1);
				return;
			}
			else if(activity.idCardNo.equals(""))
			{
				activity.sendInputError(bundle, msg, "\u8eab\u4efd\u8bc1\u53f7\u4e0d\u80fd\u4e3a\u7a7a", "\u8bf7\u8f93\u5165\u5f00\u6237\u8eab\u4efd\u8bc1\u53f7\uff01", 2);
				return;
			}
			else if(activity.cardholderName.equals(""))
			{
				activity.sendInputError(bundle, msg, "\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a", "\u8bf7\u8f93\u5165\u5f00\u6237\u59d3\u540d\uff01", 3);
				return;
			}
			else if(activity.phoneNo.equals(""))
			{
				activity.sendInputError(bundle, msg, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801\uff01", 4);
				return;
			}
			//需要短信验证码时
			else if(activity.needSmsCode && activity.smsCode.equals(""))
			{
				activity.sendInputError(bundle, msg, "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a", "\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801\uff01", 5);
				return;
			}
			//对各项参数的合法性判断，如果有误，退出函数体，提交无效，让用户重新填写
			else if(activity.helper.checkInput(activity.cardNo, 4) != 0)
			{
				activity.sendInputError(bundle, msg, "\u94f6\u884c\u5361\u53f7\u9519\u8bef", "\u94f6\u884c\u5361\u53f7\u9519\u8bef,\u8bf7\u91cd\u65b0\u8f93\u5165", 1);
				return;
			}
			else
			{
				//如果校验号内有输入非数字,则补x
				String inputStr = activity.idCardNo.substring(activity.idCardNo.length() - 1,activity.idCardNo.length());
				// idCardNo is non-empty here because of the earlier check, so taking its last
				// character cannot fail. A non-digit last character becomes a lowercase x before
				// checkInput type 0; for example, 17 digits followed by X become 17 digits
				// followed by x.
				if(inputStr.matches("[^0-9]"))
		    	{
					activity.idCardNo = activity.idCardNo.substring(0, activity.idCardNo.length() - 1) + "x";
		    	}
				if(activity.helper.checkInput(activity.idCardNo, 0) != 0)
				{
					activity.sendInputError(bundle, msg, "\u8eab\u4efd\u8bc1\u53f7\u9519\u8bef", "\u8eab\u4efd\u8bc1\u53f7\u9519\u8bef,\u8bf7\u91cd\u65b0\u8f93\u5165", 2);
					return;
				}
				else
				{
					// Only a length under 2 is rejected here; no upper bound is checked.
					if(activity.cardholderName.length() < 2)
					{
						activity.sendInputError(bundle, msg, "\u59d3\u540d\u9519\u8bef", "\u59d3\u540d\u957f\u5ea6\u5e94\u4e3a2-4\u4e2a\u6c49\u5b57", 3);
						return;
					}
					else
					{
						boolean isName = true;
						// Every character must lie in 0x4E00 to 0x9FFE, the main CJK ideograph
						// range, so a name containing a space, a Latin letter or a middle dot
						// fails.
						for(int iTmp = 0; iTmp < activity.cardholderName.length(); iTmp++)
						{
							char tmp = activity.cardholderName.charAt(iTmp);
							if(tmp < 0x4e00 || tmp >= 0x9fff)
							{
								isName = false;
								break;
							}
						}
						if(!isName)
						{
							activity.sendInputError(bundle, msg, "\u59d3\u540d\u9519\u8bef", "\u60a8\u8f93\u5165\u7684\u94f6\u884c\u5361\u6301\u5361\u4eba\u59d3\u540d\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01", 3);
							return;
						}
					}
				}

				if(activity.helper.checkInput(activity.phoneNo, 1) != 0)
				{
					activity.sendInputError(bundle, msg, "\u65e0\u6548\u624b\u673a\u53f7\u7801", "\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u68c0\u67e5\uff01", 4);
					return;
				}
				else
				{
					// The agreement checkbox is required only on the unbound-card path, and its
					// prompt uses focus code 10.
					if(!activity.agreementCheckBox.isChecked())
					{
						activity.sendInputError(bundle, msg, "\u8bf7\u52fe\u9009\u300a\u94f6\u884c\u5361\u652f\u4ed8\u534f\u8bae\u300b", "\u52fe\u9009\u201c\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f\u300a\u94f6\u884c\u5361\u652f\u4ed8\u534f\u8bae\u300b\u201d\u624d\u80fd\u7ee7\u7eed\u652f\u4ed8", 10);
						return;
					}
				}
			}
		} 
		else 
		{
			//需要短信验证码时判断是否已输入
			if(activity.needSmsCode && activity.smsCode.equals(""))
			{
				// On the bound-card path no card fields are read; only the presence of an SMS code
				// is checked.
				activity.sendInputError(bundle, msg, "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a", "\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801\uff01", 5);
				return;
			}
		}

		// When a code is needed, its length must be 4 or 6. Otherwise the error is sent and run
		// ends, because everything after this point is in the else branch.
		if(activity.needSmsCode && activity.smsCode.length() != 4 && activity.smsCode.length() != 6)
		{
			activity.sendInputError(bundle, msg, "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e", "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5e94\u4e3a4\u4f4d\u6570\u5b57\uff01", 5);
		}
		else
		{
			// On the bound-card path phoneNo was not re-read above, so it is whatever value the
			// activity already holds.
			activity.requestMessage.setPhoneNo(activity.phoneNo);
				
			//首次提交时先校验卡信息
			if (!activity.isBoundCard && !activity.needSmsCode && !activity.isAuthorized) 
			{
				int iResult = activity.helper.checkPhone(activity, activity.requestMessage, activity.responseMessage);

				if(iResult != 0)
				{
					activity.sendError(iResult, false);
					return;
				}
				
				activity.requestMessage.setTradeCode("140004");
				activity.requestMessage.setCardNo(activity.cardNo);
				activity.requestMessage.setIdCardNo(activity.idCardNo);
				activity.requestMessage.setCardholderName(activity.cardholderName);
				
				activity.requestMessage.setValidDate("");
				activity.requestMessage.setCardType("0");

				activity.requestMessage.setSmsCode("");
				
				iResult = activity.requestCardInfo();
				if (iResult != 0) 
				{
					activity.sendError(iResult, false);
					return;
				}
			}

			if(!activity.isAuthorized)
			{
				//判断是否同意《快捷支付协议》
				if (activity.requestMessage.getAgreeFlag() == null || !activity.requestMessage.getAgreeFlag().equals("1")) {
					// Any agree flag other than "1", null included, is set to "0" before
					// authorization.
					activity.requestMessage.setAgreeFlag("0");
				}
	
				// requestAuthorization fills responseMessage, and its smsVerifyType, payMode and
				// smsFlag decide every later step.
				int iResult = activity.helper.requestAuthorization(activity, activity.requestMessage, activity.responseMessage);
				if(iResult == 0)
				{
					//成功状态进程处理
					activity.isAuthorized = true;  //已经授权过了
	
					if(!activity.responseMessage.getSmsVerifyType().equals("0"))
					{
						//需要短信校验码
						activity.needSmsCode = true;
						// Posted through the handler so the code field is shown on the handler's
						// thread.
						activity.handler.post(new ShowSmsCodeRunnable(this));
					}
					
					// Pay mode "2" with smsFlag "1" requests a code at once with getSMS("1"). On
					// success, 110002 is sent, which shows the code field and starts the resend
					// timer.
					if (activity.responseMessage.getPayMode().equals("2")) {
						if (activity.responseMessage.getSmsFlag().equals("1")) {
							activity.requestMessage.setSmsCode("");
							// 请求短信验证码信息
							int subResult = activity.getSMS("1");
	
							// 请求结果状态判断
							if (subResult == 0) {
								activity.needSmsCode = true;
								activity.isAuthorized = true;
								activity.handler.sendEmptyMessage(110002);
							} else {
								activity.onSmsRequestFailed(subResult);
								return;
							}
						}
					}
					
					// Authorization leads straight to payment only when neither verification nor
					// SMS is needed. Otherwise run returns, and the user submits again with the
					// code, which then takes the isAuthorized branch below.
					if(activity.responseMessage.getSmsVerifyType().equals("0") && activity.responseMessage.getSmsFlag().equals("0"))
					{
						activity.startPay();
					}
					return;
				}
				else
				{
					activity.sendError(iResult, false);
					return;
				}
			}
			else
			{
				// On a later submit, the entered code is put on the request. If the verify type is
				// not "0", verifySmsCode checks it before paying.
				activity.requestMessage.setSmsCode(activity.smsCode);

				if(!activity.responseMessage.getSmsVerifyType().equals("0"))
				{
					int iResult = activity.helper.verifySmsCode(activity, activity.requestMessage, activity.responseMessage);
	
					if(iResult != 0)
					{
						activity.sendError(iResult, false);
						return;
					}
				}
			}
	
			//根据需要判断是否重新发送短信验证码并提交
			if (activity.responseMessage.getSmsFlag().equals("1")) {
				// After verification, payMode "2" with smsFlag and resendSmsFlag both "1" calls
				// getSMS("2") before paying; a failure stops run there.
				if (activity.responseMessage.getPayMode().equals("2")) {
					if (activity.responseMessage.getResendSmsFlag().equals("1"))  //需要重发短信校验码
					{
					
						activity.requestMessage.setSmsCode(activity.smsCode);
						int subResult = activity.getSMS("2");
	
						if (subResult != 0) {
							activity.sendError(subResult, false);
							return;
						}
					}
				}
			}
			
			// Reached on the authorized path after any verification and resend have succeeded.
			activity.startPay();
		}
	}
}
