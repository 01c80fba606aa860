/*
 * A static switch plus wrappers: every method prints only while enabled is true, and enabled stays
 * false until setEnabled(true) is called. debug, d, info and warn all go to printDebug, while
 * error and e go to printError.
 */
package com.jd.ad.sdk.utils;

/**
 * SDK日志，开关由初始化配置决定；输出交给 DevLog.LogPrinter。
 */
public class AdLog {

    public static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        AdLog.enabled = enabled;
    }

    public static void debug(String msg) {
        if (enabled) {
            DevLog.LogPrinter.printDebug(msg);
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        debug(msg);
    }

    public static void warn(String msg) {
        debug(msg);
    }

    public static void error(String msg) {
        if (enabled) {
            DevLog.LogPrinter.printError(msg);
        }
    }

    public static void e(String msg) {
        error(msg);
    }

    /**
     * Joins the parts into one debug line, so "[event] failed: " and a message print together.
     */
    public static void log(String... parts) {
        // The check comes before the join, so no string is built while logging is off.
        if (enabled) {
            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                sb.append(part);
            }
            debug(sb.toString());
        }
    }
}
