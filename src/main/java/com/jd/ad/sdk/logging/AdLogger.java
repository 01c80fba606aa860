/*
 * Deprecated marker interface joining LogReporter and LogSink into one type.
 */
package com.jd.ad.sdk.logging;

@Deprecated
public interface AdLogger extends LogReporter, LogSink {
}
