package com.jd.ad.sdk.exposure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for deciding whether a view is fully on screen and not overlapped by views drawn after
 * it.
 */
public class ViewVisibility {
    /**
     * Returns getChildCount() when child is not a direct child, so a loop starting at the result +
     * 1 runs no iterations.
     */
    public static int indexOfChild(View child, ViewGroup group) {
        int index = 0;
        while (index < group.getChildCount() && group.getChildAt(index) != child) {
            index++;
        }
        return index;
    }

    /**
     * Returns true when the view is hidden, clipped in either dimension, or intersects any visible
     * sibling that follows it or one of its ancestors in a parent's child order. Returns false only
     * when it is fully visible and no such sibling overlaps.
     */
    public static boolean isViewCovered(View view) {
        Rect rect = new Rect();
        boolean visibility = view.getGlobalVisibleRect(rect);
        boolean hFull = rect.bottom - rect.top >= view.getMeasuredHeight();
        boolean wFull = rect.right - rect.left >= view.getMeasuredWidth();
        if (visibility && hFull && wFull) {
            View current = view;
            while (current.getParent() instanceof ViewGroup) {
                ViewGroup currentParent = (ViewGroup) current.getParent();
                // siblings drawn after the current view may overlap the original view
                for (int i = indexOfChild(current, currentParent) + 1; i < currentParent.getChildCount(); ++i) {
                    Rect mainRect = new Rect();
                    view.getGlobalVisibleRect(mainRect);
                    View shadowView = currentParent.getChildAt(i);
                    Rect shadowRect = new Rect();
                    shadowView.getGlobalVisibleRect(shadowRect);
                    if (shadowView.getVisibility() == View.VISIBLE && Rect.intersects(mainRect, shadowRect)) {
                        return true;
                    }
                }
                current = currentParent;
            }
        } else {
            return true;
        }
        return false;
    }

}
