/*
 * Gathers a pay order as strings in one Bundle, keyed by Matrix's constants, with one setter per
 * key. GarvoTorBaseActivity sends getOrder to the SDK's pay calls and reads the product id and
 * name back for its callbacks.
 */
package com.garvotor.common;

import android.os.Bundle;

import com.garvotor.insdk.matrix.Matrix;

/**
 * A pay order, in the form that the SDK's pay calls take.
 */
public class GarvoTorInfo {
	/**
	 * Keys never set read back as null through getString.
	 */
	private final Bundle mOrder = new Bundle();

	public void setAccessToken(String accessToken) {
		mOrder.putString(Matrix.ACCESS_TOKEN, accessToken);
	}

	public void setQihooUserId(String qihooUserId) {
		mOrder.putString(Matrix.QIHOO_USER_ID, qihooUserId);
	}

	public void setMoneyAmount(String moneyAmount) {
		mOrder.putString(Matrix.AMOUNT, moneyAmount);
	}

	public void setExchangeRate(String exchangeRate) {
		mOrder.putString(Matrix.RATE, exchangeRate);
	}

	public void setProductName(String productName) {
		mOrder.putString(Matrix.PRODUCT_NAME, productName);
	}

	public void setProductId(String productId) {
		mOrder.putString(Matrix.PRODUCT_ID, productId);
	}

	public void setNotifyUri(String notifyUri) {
		mOrder.putString(Matrix.NOTIFY_URI, notifyUri);
	}

	public void setAppName(String appName) {
		mOrder.putString(Matrix.APP_NAME, appName);
	}

	public void setAppUserName(String appUserName) {
		mOrder.putString(Matrix.APP_USER_NAME, appUserName);
	}

	public void setAppUserId(String appUserId) {
		mOrder.putString(Matrix.APP_USER_ID, appUserId);
	}

	public void setAppOrderId(String appOrderId) {
		mOrder.putString(Matrix.APP_ORDER_ID, appOrderId);
	}

	/**
	 * GarvoTorBaseActivity parses this with Integer.parseInt, so it must hold a decimal int; an
	 * unset id gives null, which fails that parse.
	 */
	public String getProductId() {
		return mOrder.getString(Matrix.PRODUCT_ID);
	}

	public String getProductName() {
		return mOrder.getString(Matrix.PRODUCT_NAME);
	}

	/**
	 * Returns the held Bundle itself, so setters called later change what a caller already holds.
	 */
	public Bundle getOrder() {
		return mOrder;
	}
}
