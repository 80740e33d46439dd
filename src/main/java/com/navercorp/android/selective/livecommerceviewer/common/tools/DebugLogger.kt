/*
 * Writes debug-level entries to Logcat.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.util.Log

/** Debug-level logs of the viewer. */
object DebugLogger {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * Alias of d, at the same level.
     */
    fun log(tag: String, msg: String) = d(tag, msg)
}
