/*
 * Reads the device IMEI and caches two related flags. getImei tries slot 0, then slot 1, through
 * getImeiBySlot. That method needs READ_PHONE_STATE. It then uses TelephonyManager.getImei on
 * Android O and above, or the "ril.gsm.imei" system property on Lollipop through N, and falls back
 * to calling getImei by reflection when the result is empty. The values under "imei_sec" and
 * "call_imei" go into CacheStore, and reads return "" when an entry is missing. Failures yield
 * empty strings rather than exceptions.
 */
package com.jd.ad.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.jd.ad.sdk.cache.CacheStore;

import java.lang.reflect.Method;

public class ImeiUtils {

    /**
     * Counts reads of the "ril.gsm.imei" property, only for the debug log. The field is static and
     * unsynchronized.
     */
    public static int reflectImeiCount;

    public static String getCachedSecImei() {
        String secImei = CacheStore.getInstance().get("imei_sec", String.class);
        if (TextUtils.isEmpty(secImei)) {
            return "";
        } else {
            return secImei;
        }
    }

    public static void cacheSecImei(String imei) {
        CacheStore.getInstance().put("imei_sec", imei);
    }


    public static String getImei(Context context) {
        String imei = "";
        try {
            imei = getImeiBySlot(context, 0);
            // Slot 1 is consulted only when slot 0 gave a null or empty value.
            if (TextUtils.isEmpty(imei)) {
                imei = getImeiBySlot(context, 1);
            }
        } catch (Throwable th) {
            // ignored, fall back to the value read so far
        }
        // The platform call can return null, which is turned into "" here.
        if (imei != null) {
            return imei;
        } else {
            return "";
        }
    }

    public static String getImeiBySlot(Context context, int slot) {
        String imei = "";
        try {
            // Without the permission this returns "" without touching TelephonyManager. Below
            // Lollipop, only the reflection path runs.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (manager != null) {
                        imei = manager.getImei(slot);
                        AdLog.debug("getImei slot: " + slot + ", imei: " + imei);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imei = getSystemProperty("ril.gsm.imei");
                    AdLog.debug("getImei slot: " + slot + ", imei: " + imei);
                }

                // This also runs when the platform call returned null, and on versions below
                // Lollipop.
                if (TextUtils.isEmpty(imei)) {
                    imei = getImeiByReflect(context, slot);
                    AdLog.debug("getImei slot: " + slot + ", imei: " + imei);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getCachedCallImei() {
        String callImei = CacheStore.getInstance().get("call_imei", String.class);
        if (TextUtils.isEmpty(callImei)) {
            return "";
        } else {
            return callImei;
        }
    }

    public static void markCallImeiUsed() {
        // Stores the fixed value "yes", which getCachedCallImei then returns.
        CacheStore.getInstance().put("call_imei", "yes");
    }

    public static String getImeiByReflect(Context context, int slot) {
        String imei = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            Method getImeiMethod = manager.getClass().getMethod("getImei", int.class);
            // A null result from invoke makes toString throw, which the catch turns into "".
            imei = getImeiMethod.invoke(manager, slot).toString();
        } catch (Throwable e) {
            e.printStackTrace();
            imei = "";
        }
        return imei;
    }

    public static String getSystemProperty(String key) {
        String ret = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // SystemProperties.get(key, default) is static, so the receiver passed to invoke is
            // ignored. The "" default is returned when the property is unset.
            Method get = c.getMethod("get", String.class, String.class);

            if ("ril.gsm.imei".equals(key)) {
                AdLog.debug("AdImeiLog getSystemPropertyByReflect num: " + (reflectImeiCount++));
            }

            ret = (String) (get.invoke(c, key, ""));
        } catch (Exception ignored) {

        }
        return ret;
    }
}
