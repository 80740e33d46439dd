/*
 * Runs one repeating timer per PollingType for a short clip page and starts or stops each one
 * based on page selection, lifecycle stop state, connectivity and the latest clip result. Each
 * public entry point records its input and then calls checkPolling. That method either stops every
 * timer or re-evaluates INFO, COUNT and DT in that order. Timers live in pollingMap and call
 * listener.onPolling(type) on each tick. A stopped timer is kept for reuse and is dropped only
 * when its interval changes, so the next start builds a new one.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import android.net.Network
import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.DebugLogger
import com.navercorp.android.selective.livecommerceviewer.common.tools.NetworkStateListener
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.Logger
import polling.PollingTimer

class ShortClipPoller(
    private val pollingTypes: List<PollingType>,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val listener: ShortClipListener,
) : NetworkStateListener {
    private var shortClipResult: ShoppingLiveViewerShortClipResult? = null
    private var isPageSelected: Boolean = false
    private var isStopped: Boolean = false
    /**
     * Holds at most one timer per type; entries survive stopPolling, so a later start reuses the
     * same timer and its interval.
     */
    private val pollingMap: HashMap<PollingType, PollingTimer> = hashMapOf()

    private fun updateInfoPolling(debug: String) {
        val type = PollingType.INFO
        val result = shortClipResult
        // Stops INFO when the type was not requested, no result has arrived yet, or the result
        // sets the flag to exactly false.
        if (!pollingTypes.contains(type) || result == null || result.isStartInfoPolling == false) {
            stopPolling(debug, type)
            return
        }

        // Expects the result to carry an interval whenever info polling is on; a server value of
        // 3000 becomes 5000 after clamping.
        val newInterval = clampInterval(result.pollingInterval!!.toLong())
        val oldIntervalMilli = pollingMap[type]?.intervalMilli
        // With no existing timer this is false, so the first call skips the teardown and
        // startPolling creates the timer; old 5000 and new 10000 counts as a change.
        val isPollingIntervalChanged = oldIntervalMilli?.let { newInterval != it } ?: false
        if (isPollingIntervalChanged) {
            DebugLogger.log(
                TAG,
                "isPollingIntervalChanged:$isPollingIntervalChanged > old:$oldIntervalMilli new:$newInterval > ${viewerRequestInfo.viewerInfoString}"
            )
            stopPolling(debug, type)
            // Removing the entry makes startPolling build a timer with the new interval instead of
            // restarting the old one.
            pollingMap.remove(type)
        }
        // Passes the interval as the start interval too, unlike DT, which passes 0.
        startPolling(debug, type, newInterval, newInterval)
    }

    // Count polling follows the info polling flag and interval.
    private fun updateCountPolling(debug: String) {
        val type = PollingType.COUNT
        val result = shortClipResult
        if (!pollingTypes.contains(type) || result == null || result.isStartInfoPolling == false) {
            stopPolling(debug, type)
            return
        }

        val newInterval = clampInterval(result.pollingInterval!!.toLong())
        val oldIntervalMilli = pollingMap[type]?.intervalMilli
        val isPollingIntervalChanged = oldIntervalMilli?.let { newInterval != it } ?: false
        if (isPollingIntervalChanged) {
            DebugLogger.log(
                TAG,
                "isPollingIntervalChanged:$isPollingIntervalChanged > old:$oldIntervalMilli new:$newInterval > ${viewerRequestInfo.viewerInfoString}"
            )
            stopPolling(debug, type)
            pollingMap.remove(type)
        }
        startPolling(debug, type, newInterval, newInterval)
    }

    private fun updateDtPolling(debug: String) {
        val type = PollingType.DT
        val result = shortClipResult
        // DT has its own start flag and interval, independent of the info fields.
        if (!pollingTypes.contains(type) || result == null || result.isStartDtPolling == false) {
            stopPolling(debug, type)
            return
        }

        val newInterval = clampInterval(result.dtPollingInterval!!.toLong())
        val oldIntervalMilli = pollingMap[type]?.intervalMilli
        val isDtPollingIntervalChanged = oldIntervalMilli?.let { newInterval != it } ?: false
        if (isDtPollingIntervalChanged) {
            DebugLogger.log(
                TAG,
                "isDtPollingIntervalChanged:$isDtPollingIntervalChanged > old:$oldIntervalMilli new:$newInterval > ${viewerRequestInfo.viewerInfoString}"
            )
            stopPolling(debug, type)
            pollingMap.remove(type)
        }
        // Passes 0 as the start interval, while INFO and COUNT pass the full interval.
        startPolling(debug, type, newInterval, 0)
    }

    /**
     * Raises anything at or below the floor to it: 2000 and 5000 both give 5000, while 8000 stays
     * 8000.
     */
    private fun clampInterval(intervalMilli: Long): Long {
        return if (intervalMilli > MIN_INTERVAL_MILLI) intervalMilli else MIN_INTERVAL_MILLI
    }

    private fun checkPolling(debug: String) {
        val isOffline = ConnectionUtils.isOffline()
        // Any one of unselected, stopped or offline halts all polling; connectivity is read from
        // ConnectionUtils, not from the callback's network argument.
        val isStopPolling = !isPageSelected || isStopped || isOffline
        Logger.log(
            TAG,
            "$TAG > checkPolling() > isStopPolling:$isStopPolling > isPageSelected:$isPageSelected isStopped:$isStopped isOffLine:$isOffline > ${viewerRequestInfo.viewerInfoString}"
        )
        if (isStopPolling) {
            // Iterates only existing timers and leaves them in the map, so they can be started
            // again later.
            pollingMap.forEach { (pollingType, _) -> stopPolling(debug, pollingType) }
            return
        }

        // Each update method stops its own timer when its conditions fail, so this branch can both
        // start and stop timers.
        updateInfoPolling(debug)
        updateCountPolling(debug)
        updateDtPolling(debug)
    }

    private fun startPolling(
        debug: String,
        type: PollingType,
        intervalMilli: Long,
        startIntervalMilli: Long,
    ) {
        // A timer is built when the type has none: on the first start, or after an interval change
        // dropped the old one.
        if (pollingMap[type] == null) {
            pollingMap[type] = PollingTimer(intervalMilli, startIntervalMilli) {
                listener.onPolling(type)
            }
        }
        // Called on every check, even for a timer that already exists.
        pollingMap[type]?.start()

        DebugLogger.log(
            TAG,
            "polling start > debug:$debug > type:$type > interval:$intervalMilli > ${viewerRequestInfo.viewerInfoString}"
        )
    }

    private fun stopPolling(debug: String, type: PollingType) {
        pollingMap[type]?.stop()
        DebugLogger.log(
            TAG, "polling stop > debug:$debug > type:$type > ${viewerRequestInfo.viewerInfoString}"
        )
    }

    fun onStart() {
        // isStopped starts false, so this does nothing until onStop has run; until then,
        // setPageSelected and result updates drive polling.
        if (isStopped) {
            isStopped = false
            checkPolling("onStart")
        }
    }

    fun onStop() {
        // Set before checking so that checkPolling takes the stop-all branch.
        isStopped = true
        checkPolling("onStop")
    }

    fun setPageSelected(selected: Boolean) {
        isPageSelected = selected
        checkPolling("isPageSelected")
    }

    fun onUpdateShortClipResult(value: ShoppingLiveViewerShortClipResult) {
        val status = value.status
        val pollingInterval = value.pollingInterval
        val dtPollingInterval = value.dtPollingInterval

        Logger.log(
            TAG,
            "$TAG > onUpdateShortClipResult > status:$status pollingInterval:$pollingInterval dtPollingInterval:$dtPollingInterval > ${viewerRequestInfo.viewerInfoString}"
        )
        // Stored before the check because the update methods read the flags and intervals from
        // this field.
        shortClipResult = value
        checkPolling("shorClipResult")
    }

    override fun onAvailable(network: Network?) {
        // Connectivity changes only trigger a re-check; the offline test inside checkPolling
        // decides the outcome.
        checkPolling("onAvailable")
    }

    override fun onLost(network: Network?) {
        checkPolling("onLost")
    }

    companion object {
        private val TAG: String =
            ShortClipPoller::class.java.simpleName
        /**
         * Floor of 5 seconds applied by clampInterval to every polling interval.
         */
        private const val MIN_INTERVAL_MILLI: Long = 5L * 1000L
    }
}
