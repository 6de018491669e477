/*
 * Chooses a payment platform from the SIM operator, runs purchases through it, passes successful
 * ones to native game code and reports each purchase over HTTP. init maps China Mobile and unknown
 * operators to Qihoo, China Unicom to Unipay and China Telecom to the telecom platform, and stores
 * matching buy-way and channel strings for statistics. A successful pay callback reaches
 * successfulPayment, which asks native code for the credit, writes the returned money into the
 * saved plist only for Unipay, and then posts the statistics. A failed purchase only shows a
 * toast.
 */
package com.solretix.citymaster;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bradeza.paysdk.PaymentCallback;
import com.bradeza.paysdk.Platform;
import com.bradeza.paysdk.Product;
import com.bradeza.paysdk.Qihoo;
import com.bradeza.util.AppInfoUtils;
import com.bradeza.util.DeviceInfo;
import com.bradeza.util.HttpListener;
import com.bradeza.util.HttpTask;
import com.bradeza.util.MrngLogger;
import com.bradeza.util.MrngToast;
import com.bradeza.util.OperatorInfoUtils;
import com.bradeza.util.SIMCardInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PayHelper {
	public final static String TAG = "Java-PayHelper";
	private Platform mPlatform = null;
	private Activity mAct = null;
	private String mBuyway;
	private String mBuychannel;

	public PayHelper(Activity act) {
		mAct = act;
		init();
	}

	/**
	 * Any other operator type falls to default and leaves mPlatform and both buy strings null.
	 */
	private void init() {
		OperatorInfoUtils.OperatorInfo info = OperatorInfoUtils.getOperatorInfo(mAct);
		switch (info.type) {
		case OperatorInfoUtils.OperatorInfo.OPERATOR_UNKNOWN:
		case OperatorInfoUtils.OperatorInfo.OPERATOR_CHINA_MOBILE:
			mPlatform = Platform.getPlatform(mAct,
					Platform.PlatformType.QIHOO);
			mBuyway = mAct.getString(R.string.buy_buyWay_qihoo);
			mBuychannel = mAct.getString(R.string.buy_channel_qihoo);
			break;
		case OperatorInfoUtils.OperatorInfo.OPERATOR_CHINA_UNICOM:
			mPlatform = Platform.getPlatform(mAct,
					Platform.PlatformType.UNIPAY);
			mBuyway = mAct.getString(R.string.buy_buyWay_unipay);
			mBuychannel = mAct.getString(R.string.buy_channel_unipay);
			break;
		case OperatorInfoUtils.OperatorInfo.OPERATOR_CHINA_TELECOM:
			mPlatform = Platform.getPlatform(mAct,
					Platform.PlatformType.TELECOM);
			mBuyway = mAct.getString(R.string.buy_buyWay_telecom);
			mBuychannel = mAct.getString(R.string.buy_channel_telecom);
			break;
		default:
			break;
		}
	}

	public void pay(final int productIndex) {
		// The purchase is not queued; the retried init only lets a later pay call go through.
		if (mPlatform == null) {
			showToast("支付失败，稍后请重试", Toast.LENGTH_SHORT);
			init();
		} else {
			mPlatform.pay(productIndex, new PaymentCallback() {
				@Override
				public void onBuyProductSuccess(Product product,
						Platform.PlatformType productType) {
					showToast("购买成功", Toast.LENGTH_SHORT);
					successfulPayment(product, productType);
				}

				@Override
				public void onBuyProductFailure(String errorCode,
						String errorDesc, Product product,
						Platform.PlatformType productType) {
					showToast("购买失败", Toast.LENGTH_SHORT);
				}
			});
		}
	}

	/**
	 * Native overload taking the product index and an off flag of 1 or 0, returning the player's
	 * money.
	 */
	public native int successfulPayment(int productIndex, int off);

	public native void successfulPaymentWall(int money);

	public native void flush();

	public void storeUserMoney(int money) {
		// getFilesDir().getParentFile() is the app's own data directory, one level above files.
		File f = new File(mAct.getFilesDir().getParentFile(),
				"allData.plist");
		// A missing file means nothing is stored; f itself cannot be null after construction.
		if (f != null && f.exists()) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(f);
				NodeList numbernode = document.getElementsByTagName("key");
				for (int i = 0; i < numbernode.getLength(); i++) {
					Element element = (Element) numbernode.item(i);
					MrngLogger.e(TAG, element.getTextContent());
					if (element.getTextContent().equalsIgnoreCase(
							"usermoney")) {
						// Skips the whitespace text node between <key> and its value element, so
						// the value is found only when the file keeps exactly one node between
						// them.
						Node numbers = element.getNextSibling()
								.getNextSibling();
						MrngLogger.e(TAG, numbers.getNodeName() + "....."
								+ numbers.getTextContent());
						numbers.setTextContent(money + "");
						// Only the first key matching usermoney, ignoring case, is changed.
						break;
					}
				}
				
				// The document is written back to the same file even when no usermoney key was
				// found.
				TransformerFactory tff = TransformerFactory.newInstance();
				Transformer tf = tff.newTransformer();
				DOMSource source = new DOMSource(document);
				StreamResult result = new StreamResult(f);
				tf.transform(source, result);
			} catch (Exception e) {
				// Parse, lookup or write errors are printed and swallowed, so callers get no
				// signal that the money was not stored.
				e.printStackTrace();
			}
		}
	}

	public void successfulPayment(Product product, Platform.PlatformType productType) {
		// Every platform except Unipay passes off = 1 to native code; a Unipay purchase passes 0,
		// and only then does Java store the returned money itself.
		boolean is_flush=productType!=Platform.PlatformType.UNIPAY;
		int money=successfulPayment(product.index,is_flush?1:0);
		if (!is_flush) {
			storeUserMoney(money);
		}
		statistics(product);
	}

	/**
	 * Headers carry device and SIM identifiers, params carry the product and buy details, and the
	 * response is only logged.
	 */
	public void statistics(Product product) {
		String url = "http://m.stats.example/gmgdsmng/mobileController/buyGoodsBill.do";
		DeviceInfo di = DeviceInfo.getInstance();
		SIMCardInfo sim = SIMCardInfo.getInstance();
		HashMap<String, String> headers = new HashMap<String, String>();

		headers.put("imei", di.getIMEI());
		headers.put("macAddress", di.getMacAddress());
		headers.put("versionRelease", di.getVersionRelease());
		headers.put("deviceId", di.getDeviceId());
		headers.put("device", di.getDevice());
		headers.put("model", di.getModel());
		headers.put("manufacturer", di.getManufacturer());
		headers.put("sdkversion", di.getSDKVersion() + "");
		headers.put("heightPixels", di.getHeightPixels() + "");
		headers.put("widthPixels", di.getWidthPixels() + "");

		headers.put("imsi", sim.getIMSI());
		headers.put("nativePhoneNumber", sim.getNativePhoneNumber());
		headers.put("providersName", sim.getProvidersName());

		headers.put("appVersion", AppInfoUtils.getVersionName(mAct));
		headers.put("appChannel", mAct.getString(R.string.app_channel));
		headers.put("gameId", mAct.getString(R.string.gameId));

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();// 请求参数

		String[] pids = mAct.getResources().getStringArray(R.array.product_ids);

		// product.index selects the goods id from R.array.product_ids, so it must be within that
		// array.
		params.add(new BasicNameValuePair("detail.goodsId",
				pids[product.index]));
		// These are set here, because statistics only runs after a successful pay, which needs
		// init to have matched an operator.
		params.add(new BasicNameValuePair("detail.buyWay", mBuyway));
		params.add(new BasicNameValuePair("detail.buyChannel", mBuychannel));
		params.add(new BasicNameValuePair("billBuyDetail.nativePhoneNumber", sim
				.getNativePhoneNumber()));
		params.add(new BasicNameValuePair("billBuyDetail.goodsName",
				product.name2));
		params.add(new BasicNameValuePair("billBuyDetail.payAmount",
				product.price2));
		params.add(new BasicNameValuePair("billBuyDetail.apkId", mAct
				.getString(R.string.apkId)));
		MrngLogger.e(TAG+"...headers", headers.toString());
		MrngLogger.e(TAG+"...params", params.toString());
		HttpTask httpTask = new HttpTask(mAct);
		httpTask.doPost(new HttpListener() {
			@Override
			public void onCancelled() {
			}

			@Override
			public void onResponse(String result) {
				Log.e(TAG, " statistics onResponse=" + result);
			}

		}, params, url, headers);
	}

	/**
	 * Posts to the UI thread so the payment callbacks can call it from whatever thread they run
	 * on.
	 */
	private void showToast(final String text, final int duration) {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MrngToast.showToast(mAct, text, duration);
			}
		});
	}

	public void showQihooMenu() {
		// Fetches the Qihoo platform directly, whatever mPlatform is; MainActivity calls this only
		// for the operators that init maps to Qihoo.
		Qihoo qihoo = (Qihoo) Platform.getPlatform(mAct,
				Platform.PlatformType.QIHOO);
		qihoo.showMenu();
	}
}
