/*
 * Logs an exception's message and stack trace as an error under a given tag.
 */
package com.garnotra.ec.exception;

import android.util.Log;

public class ExceptionUtil {

    public static class ErrorLogger {
        public static void logException(Exception e, String tag) {
            Log.e(tag, String.valueOf(e.getMessage()), e);
        }
    }
}
