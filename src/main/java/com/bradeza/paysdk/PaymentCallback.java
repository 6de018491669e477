package com.bradeza.paysdk;

public interface PaymentCallback {
    /**
     * The platform type tells which channel failed.
     */
    void onBuyProductFailure(String errorCode, String errorMessage, Product product, Platform.PlatformType platformType);

    void onBuyProductSuccess(Product product, Platform.PlatformType platformType);
}
