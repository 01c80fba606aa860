package com.jd.ad.sdk.logging;

/**
 * Reporting role of a logger.
 */
public interface LogReporter {
}
