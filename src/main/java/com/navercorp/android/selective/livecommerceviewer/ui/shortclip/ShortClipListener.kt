/*
 * A single-method listener, so a lambda can receive each polling type.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

fun interface ShortClipListener {
    fun onPolling(type: PollingType)
}
