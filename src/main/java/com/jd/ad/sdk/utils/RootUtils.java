/*
 * Reports root access as 1 or 0. The result is 1 if the build tags contain "test-keys", or if any
 * path in a fixed list of su locations exists and an "ls -l" listing shows its owner execute
 * position set. The second check spawns a shell process for each existing path, so it costs far
 * more than the tag check that precedes it.
 */
package com.jd.ad.sdk.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 判断当前手机是否有ROOT权限
 */
public class RootUtils {

    public static int isRooted() {
        // The || short-circuits, so the file checks are skipped when the tags already match.
        return checkRootMethod1() || checkRootMethod2() ? 1 : 0;
    }

    public static boolean checkRootMethod1() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    public static boolean checkRootMethod2() {
        String[] paths = {
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/system/app/Superuser.apk",
                "/su/bin/su"
        };
        for (String path : paths) {
            // Checking that the file exists first avoids spawning ls for absent paths.
            if (new File(path).exists() && isSuExecutable(path)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSuExecutable(String path) {
        Process process = null;
        BufferedReader in = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            if (line != null && line.length() >= 4) {
                // In a listing such as "-rwsr-xr-x", index 3 is the owner execute position. 's'
                // means setuid with execute and 'x' means plain execute.
                char flag = line.charAt(3);
                return flag == 's' || flag == 'x';
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The child process is destroyed whether reading succeeded or not.
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }
}
