/*
 * Drives a polling manager on Robolectric's paused main looper and checks which PollingType ticks
 * fire in each stretch of time as the page is selected, live info and polling mode change, the
 * lifecycle moves and an error arrives. The manager's tick callback appends to the shared ticks
 * list. ticksIn clears that list, advances the looper by the given milliseconds and returns the
 * types seen, so each assertion covers only the window just run.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import android.os.Looper.getMainLooper
import androidx.lifecycle.Lifecycle.State.*
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveStatus.ONAIR
import com.navercorp.android.selective.livecommerceviewer.tools.polling.PollingType.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShoppingLiveViewerPollingManagerTest {
    private val ticks = mutableListOf<PollingType>()
    private val manager = ShoppingLiveViewerPollingManager(ShoppingLiveViewerRequestInfo(1, true, false), null) { ticks += it }

    private val none = setOf<PollingType>()

    /**
     * Returns a set, so it shows which types fired in the window but not how many times each
     * fired.
     */
    private fun ticksIn(millis: Long): Set<PollingType> {
        ticks.clear()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis))
        return ticks.toSet()
    }

    @Test
    fun liveInfoAndPollingModeDriveTimers() {
        manager.onPageSelected(true)
        assertEquals(setOf(LIVE_INFO), ticksIn(7000))
        manager.changeLiveInfo(ShoppingLiveInfoResult(ONAIR, dtPollingIntervalInMillis = 10000))
        // ONAIR live info starts these four timers at once, so they all appear within 1 ms.
        assertEquals(setOf(LIVE_EXTRA, LIVE_EXTRA_LONG, LIVE_DURATION_TIME, LIVE_REWARD_CHECK), ticksIn(1))
        // LIVE_EXTRA and LIVE_EXTRA_LONG do not fire again within the next 10000 ms, while reward
        // check and duration time do.
        assertEquals(setOf(LIVE_REWARD_CHECK, LIVE_DURATION_TIME), ticksIn(10000))
        // A changed chat interval rebuilds its timer, which waits that interval before ticking.
        manager.changePollingMode(true, null, 2000, null, null)
        // At 1999 ms the new 2000 ms chat timer has not yet fired; the extra 1 ms below reaches
        // it.
        assertEquals(setOf(LIVE_INFO, LIVE_REWARD_CHECK, LIVE_GROUP_INFO, LIVE_GROUP_COUNT), ticksIn(1999))
        assertEquals(setOf(LIVE_CHAT), ticksIn(1))
        manager.changePollingMode(false, null, null, null, null)
        assertEquals(setOf(LIVE_REWARD_CHECK), ticksIn(5000))
    }

    @Test
    fun lifecycleStopUnselectedPageAndErrorStopAll() {
        val registry = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }.lifecycle
        registry.addObserver(manager)
        registry.currentState = STARTED
        manager.onPageSelected(true)
        manager.changeLiveInfo(ShoppingLiveInfoResult(ONAIR))
        // Moving to CREATED dispatches ON_STOP, after which nothing ticks for a full minute.
        registry.currentState = CREATED
        assertEquals(none, ticksIn(60000))
        // ON_START drops the live info and polls it again.
        registry.currentState = STARTED
        assertEquals(setOf(LIVE_INFO), ticksIn(1))
        manager.onPageSelected(false)
        assertEquals(none, ticksIn(60000))
        manager.onPageSelected(true)
        manager.onError(ShoppingLiveViewerError())
        assertEquals(none, ticksIn(60000))
    }
}
