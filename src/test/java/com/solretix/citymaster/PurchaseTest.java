package com.solretix.citymaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bradeza.paysdk.ConstVal;
import com.bradeza.paysdk.PaymentCallback;
import com.bradeza.paysdk.Platform;
import com.bradeza.paysdk.Product;
import com.chinatelecom.billing.TelecomBilling;
import com.garvotor.GarvoTorActivity;
import com.garvotor.insdk.matrix.Matrix;
import com.unicom.billing.UnicomBillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends GameTestSupport {

	private static boolean statisticsLogged(String goodsId, String goodsName, String amount) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.startsWith(PayHelper.TAG + "...params") && item.msg.contains("detail.goodsId=" + goodsId)
					&& item.msg.contains("billBuyDetail.goodsName=" + goodsName) && item.msg.contains("billBuyDetail.payAmount=" + amount)) {
				return true;
			}
		}
		return false;
	}

	private GarvoTorActivity payThroughQihoo(MainActivity act, int index) throws Exception {
		callGame("pay", index);
		final GarvoTorActivity pay = startedActivity(act, GarvoTorActivity.class).get();
		assertEquals(GarvoTorActivity.ACTION_PAY, pay.getIntent().getIntExtra(GarvoTorActivity.ACTION, -1));
		idleUntil(() -> pay.isFinishing());
		handBack(act, pay);
		return pay;
	}

	@Test
	public void qihooPaysThroughGarvoTorActivity() throws Exception {
		startAppServer();
		MainActivity act = startMain("46000");
		payThroughQihoo(act, 1);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertFalse(statisticsLogged("coins_medium", "中袋金币", "6"));

		Matrix.setPaid(true);
		GarvoTorActivity pay = payThroughQihoo(act, 1);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals("6", pay.getIntent().getStringExtra(GarvoTorActivity.MONEY_AMOUNT));
		assertTrue(statisticsLogged("coins_medium", "中袋金币", "6"));
	}

	@Test
	public void uniPayPaysThroughTheCarrierAndSavesTheMoney() throws Exception {
		MainActivity act = startMain("46001");
		File save = new File(act.getFilesDir().getParentFile(), "allData.plist");
		try (FileWriter w = new FileWriter(save)) {
			w.write("<plist><dict>\n<key>usermoney</key>\n<integer>-1</integer>\n</dict></plist>");
		}
		callGame("pay", 2);
		handBack(act, startedActivity(act, UnicomBillingActivity.class).get());
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertTrue(new String(Files.readAllBytes(save.toPath()), "UTF-8").contains("<integer>-1</integer>"));

		UnicomBillingActivity.setPaid(true);
		callGame("pay", 2);
		handBack(act, startedActivity(act, UnicomBillingActivity.class).get());
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		int total = ((PayHelper) getField(act, "mPayHelper")).successfulPayment(2, 1);
		assertTrue(new String(Files.readAllBytes(save.toPath()), "UTF-8").contains("<integer>" + total + "</integer>"));
		assertTrue(statisticsLogged("coins_large", "大袋金币", "10"));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.tag.startsWith(PayHelper.TAG + "...headers")
				&& item.msg.contains("sdkversion=35") && !item.msg.contains("model=unknown")));
	}

	@Test
	public void telecomPaysThroughItsCarrier() throws Exception {
		startMain("46003");
		callGame("pay", 0);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());

		TelecomBilling.setPaid(true);
		callGame("pay", 0);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertTrue(statisticsLogged("coins_small", "小袋金币", "2"));
	}

	@Test
	public void showQihooMenuStartsTheMenuOnlyForQihooOperators() throws Exception {
		MainActivity act = startMain("46002");
		callGame("showQihooMenu");
		Intent it = startedActivity(act, GarvoTorActivity.class).get().getIntent();
		assertEquals(GarvoTorActivity.ACTION_SHOW_MENU, it.getIntExtra(GarvoTorActivity.ACTION, -1));
		assertEquals("http://127.0.0.1:18360/get_token", it.getStringExtra(GarvoTorActivity.APP_SERVER_URL_GET_TOKEN));
		main.pause().stop().destroy();

		act = startMain("46003");
		callGame("showQihooMenu");
		assertNull(org.robolectric.Shadows.shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void resultCodesMapToTheCallbackOfTheirPlatformOnly() throws Exception {
		final List<String> answers = new ArrayList<String>();
		PaymentCallback callback = new PaymentCallback() {
			@Override
			public void onBuyProductSuccess(Product product, Platform.PlatformType type) {
				answers.add("ok " + product.index + " " + product.name2 + " " + product.price2 + " " + type);
			}

			@Override
			public void onBuyProductFailure(String code, String msg, Product product, Platform.PlatformType type) {
				answers.add(code + " " + msg + " " + product.index + " " + type);
			}
		};
		MainActivity act = startMain("46000");
		Platform.getPlatform(act, Platform.PlatformType.UNIPAY).pay(1, callback);
		int[][] results = {{ConstVal.REQUEST_CODE_UNIPAY, ConstVal.RESULT_CODE_SUCCESS_UNIPAY},
				{ConstVal.REQUEST_CODE_UNIPAY, ConstVal.RESULT_CODE_FAILURE_UNIPAY},
				{ConstVal.REQUEST_CODE_UNIPAY, ConstVal.RESULT_CODE_SUCCESS_QIHOO},
				{ConstVal.REQUEST_CODE_QIHOO, ConstVal.RESULT_CODE_SUCCESS_UNIPAY}};
		for (int[] result : results) {
			Platform.onActivityResult(result[0], result[1], null);
		}
		assertNull(Platform.getPlatform(act, Platform.PlatformType.XIAOMI)); // no such class here
		Platform.getPlatform(act, Platform.PlatformType.QIHOO).pay(0, callback);
		Platform.onActivityResult(ConstVal.REQUEST_CODE_QIHOO, ConstVal.RESULT_CODE_FAILURE_QIHOO, null);
		Platform.onActivityResult(ConstVal.REQUEST_CODE_QIHOO, ConstVal.RESULT_CODE_SUCCESS_QIHOO, null);
		Platform.onActivityResult(ConstVal.REQUEST_CODE_QIHOO, 0, null);
		assertEquals("[ok 1 中袋金币 6 UNIPAY, 0 支付失败 1 UNIPAY, 0 支付失败 0 QIHOO, ok 0 小袋金币 2 QIHOO]", answers.toString());
	}
}
