/*
 * One-method interface taking a PollingType, so it can be a Kotlin lambda.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

fun interface PollingListener {
    fun onPolling(type: PollingType)
}
