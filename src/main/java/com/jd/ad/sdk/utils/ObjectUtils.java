/*
 * Holds a null check that can be called as a boolean predicate.
 */
package com.jd.ad.sdk.utils;

public final class ObjectUtils {
    public static boolean isNotNull(Object obj) {
        return obj != null;
    }
}
