package com.jd.ad.sdk.logging;

/**
 * Output role of a logger.
 */
public interface LogSink {
}
