/*
 * Initializes the SDK from an Application and a JadYunSdkConfig, and keeps process-wide state: the
 * app id, the custom controller and one network receiver. init first stores the application, log
 * flags, app id and controller. It then starts the configuration, lifecycle, crash, tracking and
 * foreground modules in a fixed sequence, registers the connectivity receiver, and reports how
 * long it took. Other classes read the stored controller through getController.
 */
package com.jd.ad.sdk;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.jd.ad.sdk.cache.CacheStore;
import com.jd.ad.sdk.common.AppIdConfigurer;
import com.jd.ad.sdk.config.ConfigManager;
import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.foreground.ForegroundTracker;
import com.jd.ad.sdk.lifecycle.AppLifecycle;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.report.TrackerManager;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.utils.AppContext;
import com.jd.ad.sdk.utils.CrashReporter;
import com.jd.ad.sdk.utils.DevLog;
import com.jd.ad.sdk.utils.NetworkChangeReceiver;
import com.jd.ad.sdk.utils.SdkBootstrap;
import com.jd.ad.sdk.widget.JadCustomController;

/**
 * SDK入口类
 */
public class JadYunSdk {
    /**
     * 开发者申请的媒体应用ID
     */
    public static String KEY_APP_ID = "";
    /**
     * volatile, so a controller set on one thread is seen by readers on others, such as the
     * identifier check. It stays null until init or setCustomController supplies one.
     */
    public static volatile JadCustomController mCustomController = null;
    /**
     * One receiver for the whole process, registered against the application in register().
     */
    private static NetworkChangeReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();

    // 模块的初始化
    private static void crashInit() {
        // 注册未捕获异常时的 handler
        CrashReporter.getInstance().initHandler();
        // 异常上报初始化
        CrashReporter.getInstance().initReporter();
    }

    /**
     * 初始化SDK
     */
    public static void init(Application app, JadYunSdkConfig config) {
        if (app == null || config == null) {
            // Logging is forced on here because config, which normally sets it, may be null; this
            // way the error is always printed.
            AdLog.setEnabled(true);
            AdLog.error("ERROR FOR INIT JAD SDK, Please check input parameters Application or JadYunSdkConfig is null");
            return;
        }
        // Start of the timing reported at the end, which covers every step in between.
        long start = System.currentTimeMillis();
        AppContext.setApplication(app);
        AdLog.setEnabled(config.isEnableLog());
        DevLog.setDebugEnabled(config.isEnableLog());
        // 设置appId
        KEY_APP_ID = config.getAppId();
        // A null controller in config leaves any earlier one from setCustomController in place
        // rather than clearing it.
        if (config.getCustomController() != null) {
            mCustomController = config.getCustomController();
        }
        ConfigManager.setConfig(config);
        SdkBootstrap.bootstrap();
        AppLifecycle.init(app);
        crashInit();
        TrackerManager.getInstance().init(app);
        // 根据AppId初始化配置信息
        AppIdConfigurer.configure(config.getAppId());
        // 注册网络监听
        register(app);
        ForegroundTracker.init(app);

        // 上报初始化耗时
        long cost = System.currentTimeMillis() - start;
        ErrorLogger.reportInitTime(cost);
    }

    /**
     * 注册网络监听
     */
    private static void register(Application application) {
        // Any exception from registration is logged and swallowed, so init still goes on to
        // ForegroundTracker and the timing report.
        try {
            AdLog.debug("[net] register");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            application.registerReceiver(mNetworkChangeReceiver, intentFilter);
        } catch (Exception e) {
            AdLog.error(e.getMessage());
        }
    }


    /**
     * 获取当前使用的SDK的版本
     */
    public static String getSDKVersion() {
        return AdConstants.SDK_VERSION;
    }

    /**
     * 获取AppId
     */
    public static String getAppId() {
        // Falls back to the value cached under "AppId" when no id has been set in this process or
        // the set id is null or empty.
        if (!TextUtils.isEmpty(KEY_APP_ID)) {
            return KEY_APP_ID;
        } else {
            return CacheStore.getInstance().getString("AppId");
        }
    }

    /**
     * 设置 JadCustomController
     *
     * @param customController JadCustomController,定制接口,用于控制定向数据的回传与获取
     */
    @Deprecated
    public static void setCustomController(JadCustomController customController) {
        mCustomController = customController;
    }

    /**
     * 获取 JadCustomController
     *
     * @return JadCustomController,定制接口,用于控制定向数据的回传与获取
     */
    public static JadCustomController getController() {
        return mCustomController;
    }
}
