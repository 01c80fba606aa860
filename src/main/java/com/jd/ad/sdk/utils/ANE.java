package com.jd.ad.sdk.utils;

import android.util.Base64;

import com.jd.ad.sdk.constants.AdConstants;

import java.nio.charset.Charset;

/**
 * Reversible encoding of stored event text, so rows are not kept as plain JSON.
 */
public class ANE {

    public static String encrypt(String text) {
        // NO_WRAP keeps the output on one line. decrypt must use the same flag and charset to get
        // the text back.
        return Base64.encodeToString(text.getBytes(Charset.forName(AdConstants.CHARSET_NAME)), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        // Input that is not valid Base64 throws IllegalArgumentException.
        return new String(Base64.decode(text, Base64.NO_WRAP), Charset.forName(AdConstants.CHARSET_NAME));
    }
}
