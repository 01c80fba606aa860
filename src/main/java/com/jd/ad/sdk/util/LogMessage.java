/*
 * Wraps a StringBuilder so that parts can be chained: create("a").append(1).append("b") gives
 * "a1b". append uses the builder's Object form, so a null part adds "null".
 */
package com.jd.ad.sdk.util;

/**
 * Builds a log line piece by piece.
 */
public class LogMessage {

    public final StringBuilder builder;

    public LogMessage(String start) {
        builder = new StringBuilder(start);
    }

    public static LogMessage create(String start) {
        return new LogMessage(start);
    }

    public LogMessage append(Object part) {
        builder.append(part);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
