/*
 * An immutable error handed to load callbacks, pairing a code with a message. toString joins them,
 * so code 20031 with "no ad" gives "20031: no ad".
 */
package com.jd.ad.sdk.model.error;

/**
 * 错误信息：错误码和描述
 */
public class JadError {

    /**
     * The code of an error that is only described.
     */
    public static final int CODE_UNKNOWN = -1;

    public final int code;
    public final String message;

    public JadError(String message) {
        this(CODE_UNKNOWN, message);
    }

    public JadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
