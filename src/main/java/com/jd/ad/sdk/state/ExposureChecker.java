/*
 * Three independent volatile flags for one ad, which any thread can read and write. Each setter
 * only stores its value, so checking a flag and then setting it are two separate steps.
 */
package com.jd.ad.sdk.state;

/**
 * What one ad has already reported, so each report is sent once.
 */
public class ExposureChecker {

    public volatile boolean exposed;
    public volatile boolean shownReported;
    public volatile boolean hiddenReported;

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public boolean isShownReported() {
        return shownReported;
    }

    public void setShownReported(boolean shownReported) {
        this.shownReported = shownReported;
    }

    public boolean isHiddenReported() {
        return hiddenReported;
    }

    public void setHiddenReported(boolean hiddenReported) {
        this.hiddenReported = hiddenReported;
    }
}
