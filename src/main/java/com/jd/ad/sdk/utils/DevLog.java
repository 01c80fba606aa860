/*
 * Wraps Logcat behind a switch: each public DevLog method returns at once unless the static
 * debugEnabled flag, set through setDebugEnabled, is true, and otherwise delegates to LogPrinter.
 * LogPrinter writes plain messages in pieces of at most 3072 characters produced by
 * splitIntoChunks, marking the first and last piece of a split message. The throwable variants log
 * the message once with its stack trace. Output uses the "DevLog" tag, and debugWithTag prefixes
 * the caller's tag with it.
 */
package com.jd.ad.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Debug log for dev only.
 */
public class DevLog {
    /**
     * Shared by all threads without synchronization. It defaults to false, so nothing is logged
     * until it is enabled.
     */
    public static boolean debugEnabled = false;
    public static final String TAG = "DevLog";

    public static void debug(String msg) {
        if (!debugEnabled) {
            return;
        }
        LogPrinter.printDebug(msg);
    }

    public static void error(String message) {
        if (!debugEnabled) {
            return;
        }
        LogPrinter.printError(message);
    }

    public static void errorThrowable(String message, Throwable throwable) {
        if (!debugEnabled) {
            return;
        }
        LogPrinter.printErrorThrowable(message, throwable);
    }

    public static void debugWithTag(String tag, String msg) {
        if (!debugEnabled) {
            return;
        }
        // A caller tag "Net" is logged as "DevLog:Net".
        LogPrinter.printDebugWithTag(TAG + ":" + tag, msg);
    }

    public static void debugThrowable(String message, Throwable throwable) {
        if (!debugEnabled) {
            return;
        }
        LogPrinter.printDebugThrowable(message, throwable);
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        DevLog.debugEnabled = debugEnabled;
    }

    /**
     * Splits long text into chunks of at most 3072 chars before logging.
     */
    public static class LogPrinter {
        /**
         * Limit for the text cut from the message. The marker text is added on top, so the first
         * and last pieces of a split message run slightly longer.
         */
        public static final int MAX_CHUNK_LENGTH = 3072;

        public static void printErrorThrowable(String message, Throwable throwable) {
            Log.e(TAG, message != null ? message : "null", throwable);
        }

        public static void printDebugWithTag(String tag, String msg) {
            List<String> chunks = splitIntoChunks(msg, MAX_CHUNK_LENGTH);
            for (String chunk : chunks) {
                Log.d(tag, chunk == null ? "null" : chunk);
            }
        }

        public static void printDebugThrowable(String message, Throwable throwable) {
            Log.d(TAG, message != null ? message : "null", throwable);
        }

        public static void printDebug(String msg) {
            List<String> chunks = splitIntoChunks(msg, MAX_CHUNK_LENGTH);
            for (String chunk : chunks) {
                Log.d(TAG, chunk == null ? "null" : chunk);
            }
        }

        public static void printError(String msg) {
            List<String> chunks = splitIntoChunks(msg, MAX_CHUNK_LENGTH);
            for (String chunk : chunks) {
                Log.e(TAG, chunk == null ? "null" : chunk);
            }
        }

        public static List<String> splitIntoChunks(String text, int chunkLength) {
            // Null or empty text yields no pieces, so the chunked printers log nothing for it,
            // unlike the throwable variants, which log the string "null".
            if (TextUtils.isEmpty(text)) {
                return Collections.emptyList();
            }
            // A non-positive length disables splitting, which also keeps the division and modulo
            // below from dividing by zero.
            if (chunkLength <= 0) {
                List<String> temp = new ArrayList<>();
                temp.add(text);
                return temp;
            }
            int length = text.length();
            // This is a ceiling division: 7000 characters with length 3072 give 2 full pages plus
            // a remainder of 856, so 3 pages.
            int pages = length / chunkLength;
            if (length % chunkLength > 0) {
                pages++;
            }
            List<String> chunks = new ArrayList<>(pages);
            for (int i = 0; i < pages; i++) {
                int start = i * chunkLength;
                int end = Math.min(start + chunkLength, length);
                String chunk = text.substring(start, end);
                // Single-page text gets no markers. Middle pages of text that spans three or more
                // pages get none either.
                if (pages > 1) {
                    if (i == 0) {
                        chunk = String.format("JADYun/TruncatedStart-%s", chunk);
                    } else if (i == pages - 1) { // 末尾
                        chunk = String.format("%s-JADYun/TruncatedEnd", chunk);
                    }
                }
                chunks.add(chunk);
            }
            return chunks;
        }
    }
}
