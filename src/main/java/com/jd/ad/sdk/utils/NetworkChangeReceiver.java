/*
 * Listens for broadcasts and, when the active network is available, starts a configuration fetch
 * through ConfigManager. onReceive checks the network-state permission, reads the active
 * NetworkInfo and calls requestConfig only for an available network. Other cases are only logged.
 */
package com.jd.ad.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.jd.ad.sdk.config.ConfigManager;

/**
 * 此类主要用于监听网络变化
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The comparison is against PERMISSION_DENIED, so without this permission nothing runs
            // and nothing is logged.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_DENIED) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                @SuppressLint("MissingPermission")
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // A null NetworkInfo means there is no active network, and it is handled like an
                // unavailable one.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    AdLog.d("[net] is ok & request config");
                    requestConfig();
                } else {
                    AdLog.d("[net] is fail");
                }
            }
        } catch (Exception e) {
            AdLog.e(e.getMessage());
        }
    }

    public final void requestConfig() {
        ConfigManager.fetchConfig();
    }
}
