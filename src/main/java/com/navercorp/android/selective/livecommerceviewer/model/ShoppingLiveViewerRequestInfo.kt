package com.navercorp.android.selective.livecommerceviewer.model

data class ShoppingLiveViewerRequestInfo(
    val liveId: Long,
    val isLive: Boolean,
    val isReplay: Boolean
) {
    /** A short description of the request for logs. */
    val viewerInfoString: String
        get() = "liveId:$liveId isLive:$isLive isReplay:$isReplay"
}
