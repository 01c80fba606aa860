/*
 * Helpers for Android runtime permissions around an Activity. They request only the permissions
 * not yet granted, split a request result into granted and denied lists for a PermissionCallback,
 * detect permanent denial, and show dialogs. Each dialog leads back into the helpers:
 * showRationaleDialog calls requestPermissions again, and showSettingsDialog calls
 * openAppSettings, whose result returns with REQUEST_CODE_APP_SETTINGS.
 */
package com.jd.ad.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * This request code is passed to startActivityForResult when the settings screen opens, so the
     * Activity can recognise that result.
     */
    public static final int REQUEST_CODE_APP_SETTINGS = 152;

    /**
     * onGranted is called only when nothing was denied, so its allGranted argument is always true.
     * onDenied receives only the denied names.
     */
    public interface PermissionCallback {
        void onGranted(int requestCode, List<String> grantList, boolean allGranted);

        void onDenied(int requestCode, List<String> deniedList);
    }

    public static void dispatchPermissionResult(int requestCode, @NonNull String[] permissions,
                                                @NonNull int[] grantResults, PermissionCallback callback) {
        ArrayList<String> grantList = new ArrayList<>();
        ArrayList<String> deniedList = new ArrayList<>();
        // permissions and grantResults must be parallel arrays, and a shorter grantResults throws
        // ArrayIndexOutOfBoundsException. For example, [CAMERA, LOCATION] with [GRANTED, DENIED]
        // gives grantList [CAMERA] and deniedList [LOCATION].
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantList.add(permission);
            } else {
                deniedList.add(permission);
            }
        }

        // Only one callback method fires: onGranted when the denied list is empty, which includes
        // an empty request, and onDenied otherwise. A null callback drops the result.
        if (callback != null) {
            if (deniedList.isEmpty()) {
                // 如果没有否决的权限则完全授权
                callback.onGranted(requestCode, grantList, deniedList.isEmpty());
            }
            if (!deniedList.isEmpty()) {
                callback.onDenied(requestCode, deniedList);
            }
        }
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS uses a package: scheme URI to choose which app's
        // details screen to show.
        Uri uri = Uri.fromParts("package", BrowserDetector.getPackageName(activity), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ArrayList<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // 申请还没有授权的权限集合
                permissionList.add(permission);
            }
        }

        String[] permissionsArr = permissionList.toArray(new String[permissionList.size()]);
        // If every permission is already granted, no system request is made and no result arrives,
        // so dispatchPermissionResult will not be reached for this call.
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissionsArr, requestCode);
        }
    }

    /**
     * shouldShowRequestPermissionRationale is also false for a permission that is granted or was
     * never requested. The answer is therefore meaningful only for permissions that are known to
     * be denied, such as those in onDenied's list.
     */
    public static boolean isPermanentlyDenied(Activity activity, String permission) {
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * The loop stops at the first permanently denied entry. An empty list returns false.
     */
    public static boolean anyPermanentlyDenied(Activity activity, List<String> permissions) {
        boolean permanent = false;
        for (String permission : permissions) {
            if (isPermanentlyDenied(activity, permission)) {
                permanent = true;
                break;
            }
        }
        return permanent;
    }

    /**
     * An empty permissions array returns true.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Before API 23 permissions are granted at install time, so the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkAllGranted(Context context, @NonNull String... permissions) {
        // Unlike hasAllPermissions, a null context throws here, but only on API 23 and above,
        // because the version check runs first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled, so its single button is the only way out. It re-requests the
     * permissions with the same requestCode, which sends the new result back to the same handler.
     */
    public static void showRationaleDialog(final int requestCode, final Activity activity, final String[] permissions, String content) {
        new AlertDialog.Builder(activity)
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(activity, requestCode, permissions);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * This dialog is also non-cancellable, and its button opens the app's details screen through
     * openAppSettings.
     */
    public static void showSettingsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("去设置界面开启权限")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(activity);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
