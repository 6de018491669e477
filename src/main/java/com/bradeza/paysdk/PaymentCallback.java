package com.bradeza.paysdk;

public interface PaymentCallback {
    /**
     * The first two strings are an error code and a message; the platform type tells which channel
     * failed.
     */
    void onBuyProductFailure(String str, String str2, Product product, Platform.PlatformType platformType);

    void onBuyProductSuccess(Product product, Platform.PlatformType platformType);
}
