package com.jd.ad.sdk.exposure;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs an exposure check's messages on the main thread, where views are read.
 */
public class ExposureHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    public final MessageCallback callback;

    public ExposureHandler(MessageCallback callback) {
        // The main looper ties messages to the main thread, whichever thread builds the handler.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // A callback must be given; every message goes to it.
        callback.handleMessage(msg);
    }
}
