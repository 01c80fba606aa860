package com.nearme.game.sdk.common.util;

import android.app.Activity;

/**
 * Stand-in for the game-centre SDK's app helper.
 */
public class AppUtil {

    /**
     * Finishes the game's activity; the process itself is left to the system.
     */
    public static void exitGameProcess(Activity activity) {
        activity.finish();
    }
}
