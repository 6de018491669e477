/*
 * Abstract base for payment channels, with static state that every subclass shares. initSDK reads
 * the app name and version and loads pay_sdk_config.properties from assets. getPlatform, which
 * initializes lazily, builds the requested channel by reflection, keeps it as the single current
 * platform and fills its product name and price lists from that config. Callers then use pay,
 * which defers to the subclass's doPay, and subclasses can report results to the PaymentCallback
 * through notifyResult. The static lifecycle methods forward host activity events to the current
 * platform, and stopSDK clears the shared state.
 */
package com.bradeza.paysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bradeza.util.AppInfoUtils;
import com.bradeza.util.MrngToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

@SuppressLint({"InlinedApi"})
public abstract class Platform {
    public static int APP_VERSION_CODE = 0;
    public static String APP_VERSION_NAME = null;
    public static String APP_NAME = null;
    // Each code is a distinct power of two from 1 to 256, so each sets a single bit; for example
    // QIHOO | MO9 gives 12.
    public static final int PLATFORM_WIYUN = 1;
    public static final int PLATFORM_XIAOMI = 2;
    public static final int PLATFORM_QIHOO = 4;
    public static final int PLATFORM_MO9 = 8;
    public static final int PLATFORM_UNIPAY = 16;
    public static final int PLATFORM_MM = 32;
    public static final int PLATFORM_BAIDU = 64;
    public static final int PLATFORM_TELECOM = 128;
    public static final int PLATFORM_JIDI = 256;
    public static final String TAG = "PaySdk-Platform";
    // The package of Platform itself, so each PlatformType resolves to a class in this same
    // package, for example PACKAGE_NAME + ".Qihoo".
    private static String PACKAGE_NAME = Platform.class.getPackage().getName();
    // Non-null exactly when initSDK has finished; isInitialized tests this field.
    private static PlatformHelper HELPER = null;
    // The one active platform, to which the static lifecycle and result methods forward.
    private static Platform CUR_USED_PLATFORM = null;
    protected static boolean DEBUG = true;
    // Static, so one dialog is shared by all platform instances; it is bound to the activity that
    // first showed it and is dropped by stopSDK.
    protected static ProgressDialog mProgress = null;
    protected Context mCtx = null;
    protected Activity mAct = null;
    // Parallel arrays filled by getPlatform from comma-separated properties; entry i of each
    // describes product index i.
    protected String[] mProductNames2 = null;
    protected String[] mProductPrices2 = null;

    // Starts the purchase of the product at productIndex and reports the outcome to callback.
    protected abstract void doPay(int productIndex, PaymentCallback callback);

    // Maps each channel to its bit code and to the fully qualified class that getPlatform loads.
    public enum PlatformType {
        WIYUN(PLATFORM_WIYUN, PACKAGE_NAME + ".Wiyun"),
        XIAOMI(PLATFORM_XIAOMI, PACKAGE_NAME + ".Xiaomi"),
        QIHOO(PLATFORM_QIHOO, PACKAGE_NAME + ".Qihoo"),
        MO9(PLATFORM_MO9, PACKAGE_NAME + ".Mo9"),
        UNIPAY(PLATFORM_UNIPAY, PACKAGE_NAME + ".UniPay"),
        MM(PLATFORM_MM, PACKAGE_NAME + ".MM"),
        BAIDU(PLATFORM_BAIDU, PACKAGE_NAME + ".Baidu"),
        TELECOM(PLATFORM_TELECOM, PACKAGE_NAME + ".Telecom"),
        JIDI(PLATFORM_JIDI, PACKAGE_NAME + ".Jidi");

        public String className;
        public int code;

        PlatformType(int _code, String _className) {
            this.code = _code;
            this.className = _className;
        }
    }

    public static void setDebug(boolean isOpenDebug) {
        DEBUG = isOpenDebug;
    }

    // act must be non-null; both the activity and its application context are kept.
    protected Platform(Activity act) {
        this.mCtx = act.getApplicationContext();
        this.mAct = act;
    }

    // Runs at most once: once HELPER is set, further calls do nothing. HELPER is assigned last, so
    // if any step throws it stays null and a later call retries. The cause is not attached to the
    // RuntimeException.
    public static void initSDK(Context ctx) {
        if (!isInitialized()) {
            try {
                APP_VERSION_NAME = AppInfoUtils.getVersionName(ctx);
                APP_VERSION_CODE = AppInfoUtils.getVersionCode(ctx);
                APP_NAME = AppInfoUtils.getApplicationName(ctx);
                HELPER = new PlatformHelper(ctx);
            } catch (Exception e) {
                throw new RuntimeException("SDK初始化失败");
            }
        }
    }

    public static Platform getPlatform(Activity act, PlatformType platformType) {
        if (!isInitialized()) {
            initSDK(act);
        }
        // A platform is reused only while its class name matches the requested type; switching
        // types first calls onExit on the old instance, which clears that class's static INSTANCE
        // field, and drops it, so a type that cannot be loaded gives null.
        if (CUR_USED_PLATFORM == null || !CUR_USED_PLATFORM.getClass().getName().equals(platformType.className)) {
            if (CUR_USED_PLATFORM != null) {
                CUR_USED_PLATFORM.onExit();
                CUR_USED_PLATFORM = null;
            }
            try {
                // Each platform subclass provides a static getInstance(Activity) factory
                Class<?> clz = Class.forName(platformType.className);
                // getDeclaredMethod finds only a method declared on that class itself.
                // setAccessible allows a non-public factory, and invoke gets a null target because
                // the method is static.
                Method m = clz.getDeclaredMethod("getInstance", Activity.class);
                m.setAccessible(true);
                CUR_USED_PLATFORM = (Platform) m.invoke(null, act);
                // For a class Qihoo this yields the keys PRODUCT_NAME_QIHOO2 and
                // PRODUCT_PRICE_QIHOO2; a value "a,b" splits to ["a", "b"]. If a key is absent,
                // split throws on null and the catch below handles it. The platform assigned above
                // is still returned, but with that list left null.
                String className = CUR_USED_PLATFORM.getClass().getSimpleName().toUpperCase();
                CUR_USED_PLATFORM.mProductNames2 = HELPER.getProperty("PRODUCT_NAME_" + className + "2").split(",");
                CUR_USED_PLATFORM.mProductPrices2 = HELPER.getProperty("PRODUCT_PRICE_" + className + "2").split(",");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return CUR_USED_PLATFORM;
    }

    public static boolean isInitialized() {
        return HELPER != null;
    }

    public void pay(int productIndex, PaymentCallback callback) {
        doPay(productIndex, callback);
    }

    // The base doPay overload is empty, so this call does nothing unless the subclass overrides
    // it.
    public void pay(int productIndex, int money, String productName, PaymentCallback callback) {
        doPay(productIndex, money, productName, callback);
    }

    protected void doPay(int productIndex, int money, String productName, PaymentCallback callback) {
    }

    // Ignored when the SDK is not initialized or no platform is active; otherwise the current
    // platform's processResult interprets the codes.
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isInitialized() && CUR_USED_PLATFORM != null) {
            CUR_USED_PLATFORM.processResult(requestCode, resultCode, data);
        }
    }

    protected void processResult(int requestCode, int resultCode, Intent data) {
    }

    // The product at index, with its name and price from this platform's product lists.
    protected Product getProduct(int index) {
        // getPlatform must have filled both arrays, and index must be valid for each; otherwise
        // this throws. For example, with names "Gold,Gems", index 1 gives name2 "Gems".
        Product product = new Product(index);
        product.name2 = this.mProductNames2[index];
        product.price2 = this.mProductPrices2[index];
        return product;
    }

    // Tells the callback how the purchase ended; a failure carries the default code and message.
    protected static void notifyResult(boolean success, PaymentCallback callback, Product product, PlatformType type) {
        // callback must be non-null.
        if (success) {
            callback.onBuyProductSuccess(product, type);
        } else {
            callback.onBuyProductFailure(ConstVal.DEF_ERROR_CODE, ConstVal.DEF_ERROR_MSG, product, type);
        }
    }

    @SuppressLint({"NewApi"})
    protected void showProgressDialog() {
        // Created once and then reused by later calls, even from another platform. On API 11 and
        // higher it uses the Holo dark theme. It cannot be cancelled by the user, so code must
        // dismiss it; onPause does so.
        if (mProgress == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mProgress = new ProgressDialog(this.mAct, ProgressDialog.THEME_HOLO_DARK);
            } else {
                mProgress = new ProgressDialog(this.mAct);
            }
            mProgress.setMessage("请稍候...");
            mProgress.setCancelable(false);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    protected void showToast(String text, int duration) {
        // Posted to the UI thread, so this may be called from any thread.
        this.mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MrngToast.showToast(Platform.this.mAct, text, duration);
            }
        });
    }

    protected String getProperty(String name) {
        // Needs initialization: after stopSDK HELPER is null and this throws a
        // NullPointerException. Absent keys give null.
        return HELPER.getProperty(name);
    }

    protected String getAppId() {
        // For a class named Mo9 the key becomes APP_ID_MO9; getAppKey builds APP_KEY_MO9 the same
        // way.
        String className = getClass().getSimpleName().toUpperCase();
        return getProperty("APP_ID_" + className);
    }

    protected String getAppKey() {
        String className = getClass().getSimpleName().toUpperCase();
        return getProperty("APP_KEY_" + className);
    }

    protected boolean getBooleanProperty(String name) {
        String prop = getProperty(name);
        // An absent key gives false, and any value other than "true" in any letter case is also
        // false.
        return prop == null ? false : Boolean.parseBoolean(prop);
    }

    protected int getIntegerProperty(String name) {
        String prop = getProperty(name);
        // An absent key gives -1, and a non-numeric value throws NumberFormatException.
        return prop == null ? -1 : Integer.parseInt(prop);
    }

    // Empty hooks that subclasses override; the static forwarders below call them.
    protected void onActivityRestart() {
    }

    protected void onActivityResume() {
    }

    protected void onActivityPause() {
    }

    protected void onActivityStop() {
    }

    // Each of these static methods is meant to be called from the host activity's matching
    // callback, and each does nothing when no platform is active.
    public static void onRestart() {
        if (isInitialized() && CUR_USED_PLATFORM != null) {
            CUR_USED_PLATFORM.onActivityRestart();
        }
    }

    public static void onResume() {
        if (isInitialized() && CUR_USED_PLATFORM != null) {
            CUR_USED_PLATFORM.onActivityResume();
        }
    }

    public static void onPause() {
        if (isInitialized() && CUR_USED_PLATFORM != null) {
            CUR_USED_PLATFORM.onActivityPause();
            // Also hides the shared progress dialog, which the user cannot dismiss.
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    public static void onStop() {
        if (isInitialized() && CUR_USED_PLATFORM != null) {
            CUR_USED_PLATFORM.onActivityStop();
        }
    }

    // Clears all shared state, so the next getPlatform initializes again. When no platform is
    // active nothing is cleared, and HELPER stays set.
    public static void stopSDK() {
        if (isInitialized() && CUR_USED_PLATFORM != null) {
            CUR_USED_PLATFORM.onExit();
            mProgress = null;
            CUR_USED_PLATFORM = null;
            HELPER = null;
        }
    }

    // Clears the subclass's static singleton INSTANCE field
    protected void onExit() {
        try {
            // If the subclass has no INSTANCE field, the exception is printed and nothing changes.
            // Passing null as the target works because the field is static.
            Field f = getClass().getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the config properties from assets once, at construction, and answers lookups from
    // them.
    private static class PlatformHelper {
        Properties mProp;
        Context mCtx = null;

        PlatformHelper(Context ctx) {
            // The application context is kept, so the helper holds no reference to an activity.
            this.mCtx = ctx.getApplicationContext();
            init();
        }

        void init() {
            this.mProp = new Properties();
            // If the asset file cannot be opened, the error is only printed and the properties
            // stay empty, so every getProperty call returns null. The file is closed after loading.
            try (InputStream in = this.mCtx.getAssets().open("pay_sdk_config.properties")) {
                this.mProp.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String getProperty(String name) {
            return this.mProp.getProperty(name);
        }
    }
}
