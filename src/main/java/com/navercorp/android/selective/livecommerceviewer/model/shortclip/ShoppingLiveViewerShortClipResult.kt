package com.navercorp.android.selective.livecommerceviewer.model.shortclip

/** A short clip's state; intervals are in millis. */
data class ShoppingLiveViewerShortClipResult(
    val status: String?,
    val pollingInterval: Int?,
    val dtPollingInterval: Int?,
    val isStartInfoPolling: Boolean?,
    val isStartDtPolling: Boolean?
)
