package com.opos.mobad.service.j;

/**
 * Stand-in for a class of the ad network's service, which JadNative hands each native slot to
 * before loading; it does nothing with it.
 */
public class o {

    public static void a(Object slot) {
    }
}
