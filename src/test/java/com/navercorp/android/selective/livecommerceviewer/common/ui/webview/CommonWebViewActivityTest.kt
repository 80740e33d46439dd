/*
 * Checks CommonWebViewActivity as started through its start helper. The tests cover the loaded
 * address, the white status bar restored on resume, reuse of the same WebView for a new intent's
 * address, finishing on the bus event and back handling. Without an address, the activity finishes
 * during setup.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.webview

import android.content.Intent
import android.graphics.Color
import android.webkit.WebView
import androidx.core.view.WindowInsetsControllerCompat
import com.navercorp.android.selective.livecommerceviewer.common.tools.Events
import com.navercorp.android.selective.livecommerceviewer.common.tools.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonWebViewActivityTest {

    /**
     * Under Robolectric, start only records the intent, so the helper takes that started intent
     * and builds the activity from it.
     */
    private fun launch(url: String) = RuntimeEnvironment.getApplication().let {
        CommonWebViewActivity.start(it, url)
        Robolectric.buildActivity(CommonWebViewActivity::class.java, shadowOf(it).nextStartedActivity).setup()
    }

    private fun CommonWebViewActivity.webView() =
        supportFragmentManager.findFragmentByTag(WebViewFragment.tag())!!.view as WebView

    @Test
    fun showsUrlAndNewUrlKeepsWhiteStatusBarAndFinishesOnEvent() {
        val controller = launch("http://localhost/a")
        val activity = controller.get()
        val webView = activity.webView()
        assertEquals("http://localhost/a", shadowOf(webView).lastLoadedUrl)

        // Black is set first, so the white after resume must come from the activity.
        activity.window.statusBarColor = Color.BLACK
        controller.pause().resume()
        assertEquals(Color.WHITE, activity.window.statusBarColor)
        assertTrue(WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars)

        // The new address reaches the existing WebView fragment rather than a new one.
        controller.newIntent(Intent().putExtra("com.navercorp.android.selective.live.url", "http://localhost/b"))
        assertSame(webView, activity.webView())
        assertEquals("http://localhost/b", shadowOf(webView).lastLoadedUrl)

        // Publishing FinishWebViewEvent on RxBus finishes the activity.
        RxBus.publish(Events.FinishWebViewEvent)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backGoesBackInHistoryThenLeaves() {
        val activity = launch("http://localhost/a").get()
        val webView = shadowOf(activity.webView())
        webView.setCanGoBack(true)
        // With history, back calls goBack once and keeps the activity.
        activity.onBackPressed()
        assertEquals(1, webView.goBackInvocations)
        assertFalse(activity.isFinishing)

        webView.setCanGoBack(false)
        // Without history, back finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun finishesWithoutUrl() {
        assertTrue(Robolectric.buildActivity(CommonWebViewActivity::class.java).setup().get().isFinishing)
    }
}
