package com.rentato.util;

import android.app.Activity;

/**
 * Looks resources up by name in the host activity's package, so the ad glue needs no generated R.
 */
public class Ids {

    public static Activity act;

    /**
     * Returns 0 when no resource of that name and type exists.
     */
    public static int getResourceId(String name, String type) {
        // act must be set before this is called, or this throws.
        return act.getResources().getIdentifier(name, type, act.getPackageName());
    }

    public static String getResourceString(String name) {
        // A missing name gives id 0, and getString(0) then throws Resources.NotFoundException.
        return act.getResources().getString(getResourceId(name, "string"));
    }
}
