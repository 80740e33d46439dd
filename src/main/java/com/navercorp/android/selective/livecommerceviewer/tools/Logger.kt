/*
 * Logcat wrapper; log writes at info level, unlike d.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.util.Log

object Logger {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String, t: Throwable? = null) {
        Log.e(tag, msg, t)
    }

    /**
     * Alias of e; the throwable may be null.
     */
    fun error(tag: String, msg: String, t: Throwable? = null) = e(tag, msg, t)
}
