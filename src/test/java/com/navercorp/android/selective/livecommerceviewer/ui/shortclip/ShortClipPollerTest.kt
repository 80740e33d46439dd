/*
 * Runs a ShortClipPoller set up for INFO, COUNT and DT on Robolectric's paused main looper, feeds
 * it short-clip results and checks the ticks in each stretch of time. ticksIn keeps duplicates, so
 * the counts matter here. The network is faked through the shadow ConnectivityManager before
 * onLost and onAvailable are called, and the lifecycle is moved through onStop and onStart.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState.*
import android.os.Looper.getMainLooper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.PollingType.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShortClipPollerTest {
    private val ticks = mutableListOf<PollingType>()
    private val poller = ShortClipPoller(listOf(INFO, COUNT, DT), ShoppingLiveViewerRequestInfo(2, false, false)) { ticks += it }

    private fun ticksIn(millis: Long): List<PollingType> {
        ticks.clear()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis))
        // Sorted in enum order, so ticks from separate timers compare without depending on which
        // fired first.
        return ticks.sorted()
    }

    private val none = listOf<PollingType>()

    private fun network(connected: Boolean) {
        val state = if (connected) CONNECTED else DISCONNECTED
        shadowOf(getApplication().getSystemService(ConnectivityManager::class.java))
            .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, connected))
    }

    private fun start() {
        poller.setPageSelected(true)
        poller.onUpdateShortClipResult(ShoppingLiveViewerShortClipResult(null, 3000, 8000, true, true))
    }

    @Test
    fun ticksAtResultIntervalsWithFiveSecondFloorAndTakesUpChangedIntervals() {
        start()
        // INFO and COUNT have 3000 ms, which is raised to the 5000 ms floor, so they first fire at
        // 5000. DT fires at once and again at 8000.
        assertEquals(listOf(DT), ticksIn(4999))
        assertEquals(listOf(INFO, COUNT), ticksIn(1))
        assertEquals(listOf(DT), ticksIn(3000))
        // Changed intervals rebuild the timers: INFO and COUNT wait the new interval, DT ticks at once.
        poller.onUpdateShortClipResult(ShoppingLiveViewerShortClipResult(null, 10000, 12000, true, true))
        // INFO and COUNT fire at 10000, 20000 and 30000; DT fires at 0, 12000 and 24000.
        assertEquals(listOf(INFO, INFO, INFO, COUNT, COUNT, COUNT, DT, DT, DT), ticksIn(30000))
        poller.onUpdateShortClipResult(ShoppingLiveViewerShortClipResult(null, 6000, 12000, false, true))
        // With the fourth argument false, neither INFO nor COUNT fires. DT keeps its unchanged
        // 12000 ms timer, last fired at 24000 of the previous window, so it fires 6000 ms in and
        // next at 18000, past this window.
        assertEquals(listOf(DT), ticksIn(16000))
    }

    @Test
    fun offlineStopAndUnselectedPageStopTicks() {
        start()
        network(false)
        poller.onLost(null)
        assertEquals(none, ticksIn(30000))
        network(true)
        poller.onAvailable(null)
        assertEquals(listOf(DT), ticksIn(1))
        poller.onStop()
        assertEquals(none, ticksIn(30000))
        poller.onStart()
        assertEquals(listOf(DT), ticksIn(1))
        poller.setPageSelected(false)
        assertEquals(none, ticksIn(30000))
    }

    @Test
    fun providersGiveFragmentAndStore() {
        val fragment = Fragment()
        val store = ViewModelStore()
        assertSame(fragment, FragmentProvider(fragment)())
        assertSame(store, ViewModelStoreProvider { object : ViewModelStoreOwner { override val viewModelStore = store } }())
    }
}
