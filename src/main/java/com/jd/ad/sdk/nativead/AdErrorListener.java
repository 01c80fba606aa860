/*
 * Callback for an error given as a numeric code and a message.
 */
package com.jd.ad.sdk.nativead;

public interface AdErrorListener {

    void onError(int code, String msg);

}
