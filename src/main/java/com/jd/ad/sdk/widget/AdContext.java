package com.jd.ad.sdk.widget;

import android.view.MotionEvent;

import com.jd.ad.sdk.macro.MacroReplacer;

/**
 * 广告上下文：记录广告视图上的触摸，供链接中的宏替换使用。
 */
public class AdContext {

    public MacroReplacer macroReplacer;

    /**
     * Null until the ad view has been touched, so links keep their macro before any touch.
     */
    public MacroReplacer getMacroReplacer() {
        return macroReplacer;
    }

    public void onTouch(MotionEvent event) {
        // Created on the first touch and then kept, so every later touch goes to the same
        // replacer.
        if (macroReplacer == null) {
            macroReplacer = new MacroReplacer();
        }
        macroReplacer.record(event);
    }
}
