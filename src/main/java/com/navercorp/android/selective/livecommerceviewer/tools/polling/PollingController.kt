package com.navercorp.android.selective.livecommerceviewer.tools.polling

import android.net.Network
import androidx.lifecycle.LifecycleObserver
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult

/** Turns the viewer's state changes into starting and stopping its polling timers. */
interface PollingController : LifecycleObserver {
    fun onPageSelected(selected: Boolean)

    fun onError(error: ShoppingLiveViewerError)

    fun getPollingModeStartTimeMillis(): Long

    fun changeLiveInfo(result: ShoppingLiveInfoResult?)

    fun stopAllPolling()

    fun changePollingMode(
        pollingModeValue: Boolean?,
        extraPollingInterval: Int?,
        commentPollingInterval: Int?,
        groupLivePollingIntervalInMillis: Int?,
        groupLiveCountPollingIntervalInMillis: Int?
    )

    fun onNetworkAvailable(network: Network?)

    fun isPollingMode(): Boolean

    /** Starts or stops each timer for the current state. */
    fun reCheckCheckPoll()
}
