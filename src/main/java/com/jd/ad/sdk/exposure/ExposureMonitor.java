/*
 * Tracks one ad view through a chain of Handler messages and reports to an ExposureListener when
 * it is shown and when it counts as exposed. bind stores the checker, listener, position and a
 * weak reference to the view, then observeAttachState creates an ExposureHandler with this monitor
 * as its callback and sends MSG_START either now or once the view attaches. handleMessage then
 * moves through MSG_START, MSG_CHECK, MSG_POLL and MSG_FORCE, and clears all pending messages
 * whenever the view is gone or not VISIBLE. The ExposureChecker flags make each listener callback
 * fire at most once per checker, and reset ends monitoring by dropping the listener and handler.
 */
package com.jd.ad.sdk.exposure;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.model.AdLoadInfo;
import com.jd.ad.sdk.state.ExposureChecker;

import java.lang.ref.WeakReference;

public class ExposureMonitor implements ExposureHandler.MessageCallback {
    /**
     * Retry and confirmation interval in milliseconds, also passed to onExposure as the exposure
     * duration.
     */
    public static final int DELAY_MS = 1000;
    public static final int MSG_START = 1;
    public static final int MSG_CHECK = 2;
    public static final int MSG_POLL = 3;
    public static final int MSG_FORCE = 4;

    /**
     * Ad position copied into every AdLoadInfo sent to the listener.
     */
    public int position;
    /**
     * Weak, so the monitor does not keep a detached view alive; getView returns null once it is
     * collected, which stops the message chain.
     */
    public WeakReference<View> viewRef;
    /**
     * Volatile because reset can clear it while message handling reads it; it is null after a
     * report or reset, which silences later callbacks.
     */
    public volatile ExposureListener listener;
    public ExposureHandler handler;
    /**
     * Holds the once-only flags (hidden reported, shown reported, exposed); these outlive this
     * monitor's handler.
     */
    public ExposureChecker checker;

    public interface ExposureListener {
        void onExposure(long duration, AdLoadInfo validRect, int exposureType);

        void onViewShown(AdLoadInfo shownRect);

        void onViewHidden(AdLoadInfo hiddenRect);
    }

    @Override
    public void handleMessage(Message msg) {
        View view = null;
        switch (msg.what) {
            case MSG_START:
                view = getView();
                if (view != null) {
                    // A view that is not yet VISIBLE gets MSG_START sent again with no delay, so
                    // the chain only advances once it becomes VISIBLE.
                    if (view.getVisibility() != View.VISIBLE) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_START);
                        }
                    } else {
                        // Sends the view's current visible and full sizes through onViewHidden
                        // once per checker; the visible size stays 0x0 when no part of the view is
                        // on screen.
                        if (listener != null && checker != null && !checker.isHiddenReported()) {
                            Rect r = new Rect();
                            int visibleWidth = 0;
                            int visibleHeight = 0;
                            if (view.getGlobalVisibleRect(r)) {
                                visibleWidth = r.width();
                                visibleHeight = r.height();
                            }
                            AdLoadInfo viewHidden = new AdLoadInfo(position,
                                    visibleWidth, visibleHeight, view.getWidth(), view.getHeight());
                            listener.onViewHidden(viewHidden);
                            checker.setHiddenReported(true);
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_CHECK);
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }

                break;
            case MSG_CHECK:
                view = getView();
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    // Needs at least one visible pixel in each dimension; otherwise MSG_CHECK is
                    // retried every DELAY_MS while the view stays VISIBLE.
                    if (isViewShowing()) {
                        if (listener != null && checker != null && !checker.isShownReported()) {
                            Rect r = new Rect();
                            view.getGlobalVisibleRect(r);
                            AdLoadInfo viewShown = new AdLoadInfo(position, r.width(), r.height(),
                                    view.getWidth(), view.getHeight());
                            listener.onViewShown(viewShown);
                            checker.setShownReported(true);
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_POLL);
                        }
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_CHECK, DELAY_MS);
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
                break;
            case MSG_POLL:
                view = getView();
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    // A first passing check only schedules MSG_FORCE; exposure is reported only if
                    // the view still passes DELAY_MS later.
                    if (isViewExposed()) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_FORCE, DELAY_MS);
                        }
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_POLL, DELAY_MS);
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
                break;
            case MSG_FORCE:
                view = getView();
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    // If the view has dropped out of exposure by the confirming check, the chain
                    // returns to polling. Example: passes at 0 ms, fails at 1000 ms, polls again
                    // at 2000 ms.
                    if (!isViewExposed()) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_POLL, DELAY_MS);
                        }
                    } else {
                        // Skipped when this checker already recorded an exposure, so a rebind of
                        // the same checker does not report twice.
                        if (checker != null && !checker.isExposed()) {
                            reportExposure(false, AdConstants.ExposureType.EXPOSURE_VALID.getValue());
                        }
                        // Confirmed exposure ends the chain even if reportExposure did not report.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }

                break;
            default:
                break;
        }
    }

    public void setView(View view) {
        this.viewRef = new WeakReference<>(view);
    }


    /**
     * Fields are set before observeAttachState because it may send MSG_START at once, and handling
     * that message reads checker, listener and position.
     */
    public void bind(ExposureChecker checker, int position, View view, ExposureListener listener) {
        this.checker = checker;
        this.listener = listener;
        this.position = position;
        setView(view);
        observeAttachState();
    }

    /**
     * Reports only while isViewExposed passes and a listener and view are still present; isForce
     * lets a rectangle that fails isValid be reported anyway.
     */
    public final void reportExposure(boolean isForce, int exposureType) {
        if (isViewExposed()) {
            View view = getView();
            if (listener != null && view != null) {
                Rect r = new Rect();
                view.getGlobalVisibleRect(r);
                AdLoadInfo exposureRect = new AdLoadInfo(position, r.width(), r.height(),
                        view.getWidth(), view.getHeight());
                if (exposureRect.isValid() || isForce) {
                    if (checker != null) {
                        checker.setExposed(true);
                    }
                    // The reported duration is fixed at DELAY_MS.
                    listener.onExposure(DELAY_MS, exposureRect, exposureType);
                    // Clears the listener and all pending messages, so each bind produces at most
                    // one onExposure.
                    reset();
                }
            }
        }
    }

    /**
     * False when the view is gone or has no on-screen part; otherwise the result comes from
     * AdLoadInfo.isValid on the visible and full sizes.
     */
    public final boolean isViewExposed() {
        View view = getView();
        boolean isExposed = false;
        if (view != null) {
            Rect r = new Rect();
            if (view.getGlobalVisibleRect(r)) {
                AdLoadInfo visibleRect = new AdLoadInfo(position, r.width(), r.height(), view.getWidth(), view.getHeight());
                isExposed = visibleRect.isValid();
            }
        }
        return isExposed;
    }

    public final void reset() {
        listener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Nulling the handler also stops the attach listener from sending MSG_START later.
            handler = null;
        }
    }

    public final View getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public final boolean isViewShowing() {
        boolean isShowing = false;
        View view = getView();
        if (view != null) {
            Rect r = new Rect();
            if (view.getGlobalVisibleRect(r) && r.width() >= 1 && r.height() >= 1) {
                isShowing = true;
            }
        }
        return isShowing;
    }


    /**
     * Skips the delayed confirmation and reports at once with the force exposure type, unless this
     * checker has already recorded an exposure.
     */
    public void forceExposure() {
        if (checker != null && !checker.isExposed()) {
            reportExposure(true, AdConstants.ExposureType.EXPOSURE_FORCE.getValue());
        }
    }


    public void observeAttachState() {
        final View view = getView();
        if (view == null) {
            return;
        }
        // A new handler is created on each call; every message handler branch null-checks it
        // because reset can clear it.
        handler = new ExposureHandler(this);
        // An attached view starts checking at once; otherwise MSG_START waits for attachment.
        if (ViewCompat.isAttachedToWindow(view)) {
            handler.sendEmptyMessage(MSG_START);
            // Both listeners remove themselves on the first detach, so a later re-attach does not
            // restart monitoring.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (view != null) {
                        view.removeOnAttachStateChangeListener(this);
                    }
                }
            });
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_START);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (view != null) {
                        view.removeOnAttachStateChangeListener(this);
                    }
                }
            });
        }
    }
}
