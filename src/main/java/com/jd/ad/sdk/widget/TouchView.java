package com.jd.ad.sdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Ad container that hands every touch on it to its AdContext before the children see it.
 */
public class TouchView extends FrameLayout {

    public AdContext touchPositionListener;

    public TouchView(Context context) {
        super(context);
    }

    public void setTouchPositionListener(AdContext touchPositionListener) {
        this.touchPositionListener = touchPositionListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchPositionListener != null) {
            // Runs before super dispatches, so the touch is recorded even when a child consumes
            // it.
            touchPositionListener.onTouch(event);
        }
        // The listener never changes the result. Children handle the event as they normally would.
        return super.dispatchTouchEvent(event);
    }
}
