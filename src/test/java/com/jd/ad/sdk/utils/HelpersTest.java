/*
 * Robolectric tests for small helpers: OAID and IMEI lookup, division rules for ratios and
 * percentages, permission result dispatch and requests, and splitting long log messages into
 * marked chunks. setUp hands the application to AppContext before each test. The permission and
 * IMEI checks grant permissions through the Robolectric application shadow.
 */
package com.jd.ad.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.widget.JadCustomController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
    }

    @Test
    public void identity() {
        // The OAID sits in a one-element array, so the anonymous controller reads a value the test
        // can change after installing it.
        final String[] oaid = {"oaid-1"};
        JadYunSdk.mCustomController = new JadCustomController() {
            @Override
            public String getOaid() {
                return oaid[0];
            }
        };
        assertEquals("oaid-1", OaidHelper.getOaid());
        oaid[0] = "";
        // Once a non-empty OAID has been returned, an empty answer from the controller still
        // yields "oaid-1", so the earlier value is expected to be kept.
        assertEquals("oaid-1", OaidHelper.getOaid());
        // The controller is static, so it is cleared here to keep it out of other tests.
        JadYunSdk.mCustomController = null;

        // Without READ_PHONE_STATE the IMEI is an empty string.
        assertEquals("", ImeiUtils.getImei(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With only slot 1 set, its IMEI is returned. Once slot 0 is set, slot 0 wins.
        shadowOf(telephony).setImei(1, "imei-2");
        assertEquals("imei-2", ImeiUtils.getImei(app));
        shadowOf(telephony).setImei(0, "imei-1");
        assertEquals("imei-1", ImeiUtils.getImei(app));
    }

    @Test
    public void divideRules() {
        // 640 / 100 gives 6.4. A zero numerator or a zero denominator both give 0 rather than
        // Infinity or NaN.
        assertEquals(6.4f, RatioUtils.divideFloats(640, 100), 0);
        assertEquals(0f, RatioUtils.divideFloats(0, 100), 0);
        assertEquals(0f, RatioUtils.divideFloats(640, 0), 0);
        // 1080 / 1920 is 0.5625, and the exact expected 0.56 (delta 0) means the int division
        // rounds to two decimals.
        assertEquals(0.56f, RatioUtils.divideInts(1080, 1920), 0);
        // 1 / 3 gives 33 as an int percentage, and 0 / 3 gives 0.
        assertEquals(33, RatioUtils.divideToPercent(1, 3));
        assertEquals(0, RatioUtils.divideToPercent(0, 3));
    }

    @Test
    public void permissions() {
        final List<String> calls = new ArrayList<>();
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> grantList, boolean allGranted) {
                calls.add("granted " + grantList + " " + allGranted);
            }

            @Override
            public void onDenied(int requestCode, List<String> deniedList) {
                calls.add("denied " + deniedList);
            }
        };
        String[] both = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE};
        // An all-granted result gives one onGranted call with every permission and true. A partly
        // denied result gives one onDenied call listing only the denied permission. No onGranted
        // call is expected for the partial result, since the list holds exactly two entries.
        PermissionUtils.dispatchPermissionResult(1, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, callback);
        PermissionUtils.dispatchPermissionResult(1, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, callback);
        assertEquals(Arrays.asList("granted " + Arrays.asList(both) + " true",
                "denied [" + Manifest.permission.ACCESS_NETWORK_STATE + "]"), calls);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only READ_PHONE_STATE is granted, so both checks fail.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(PermissionUtils.hasAllPermissions(activity, both));
        assertFalse(PermissionUtils.checkAllGranted(activity, both));
        // The request is expected to ask only for the permission still missing.
        PermissionUtils.requestPermissions(activity, 7, both);
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_NETWORK_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(PermissionUtils.hasAllPermissions(activity, both));
        assertTrue(PermissionUtils.checkAllGranted(activity, both));
        // A null activity must throw IllegalArgumentException.
        try {
            PermissionUtils.checkAllGranted(null, both);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void logChunks() {
        // With a limit of 3, "abcdefg" splits into abc/def/g. The first chunk is prefixed with the
        // start marker and the last is suffixed with the end marker. A message that fits, or a
        // limit of 0, gives the whole message as one chunk without markers. An empty message gives
        // no chunks.
        assertEquals(Arrays.asList("JADYun/TruncatedStart-abc", "def", "g-JADYun/TruncatedEnd"),
                DevLog.LogPrinter.splitIntoChunks("abcdefg", 3));
        assertEquals(Collections.singletonList("abc"), DevLog.LogPrinter.splitIntoChunks("abc", 3));
        assertEquals(Collections.singletonList("abcdefg"), DevLog.LogPrinter.splitIntoChunks("abcdefg", 0));
        assertTrue(DevLog.LogPrinter.splitIntoChunks("", 3).isEmpty());
    }
}
