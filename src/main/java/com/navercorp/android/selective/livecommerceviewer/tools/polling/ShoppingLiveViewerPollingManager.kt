/*
 * Each reCheckCheckPoll either stops every timer, when the page is not selected or an error is
 * set, or runs the checks in turn. The checks and the shared state (onPageSelected, error,
 * pollingMode, viewerRequestInfo) come from the base class. This class adds only the rule for chat
 * and group polling.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo

internal class ShoppingLiveViewerPollingManager(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo?,
    liveExtraRequestParamsHolder: ShoppingLiveExtraRequestParamsHolder?,
    listener: PollingListener? = null
) : BaseShoppingLivePollingManager(viewerRequestInfo, liveExtraRequestParamsHolder, listener, TAG) {
    companion object {
        private val TAG = ShoppingLiveViewerPollingManager::class.java.simpleName
    }

    override fun reCheckCheckPoll() {
        // Returns right after stopping, so no check can restart a timer.
        if (!onPageSelected || error != null) {
            stopAllPolling()
            return
        }
        checkingLiveInfoPolling()
        checkExtraPolling()
        checkExtraLongPolling()
        checkExtraNoneStatusPolling()
        checkDtPolling()
        checkRewardCheckPolling()
        checkPollingModePolling()
    }

    /** Chat and group polling run only for a live request in polling mode. */
    private fun checkPollingModePolling() {
        // A null request info counts as not live. Example: isLive true with pollingMode false
        // stops all three types.
        val run = viewerRequestInfo?.isLive == true && pollingMode
        listOf(PollingType.LIVE_CHAT, PollingType.LIVE_GROUP_INFO, PollingType.LIVE_GROUP_COUNT).forEach {
            if (run) startPolling(it) else stopPolling(it)
        }
    }
}
