/*
 * Drives CouponActivity through its URL extra and its lifecycle. The tests cover the page it
 * loads, reloading on a new intent and the close animation on back. They also check how resume
 * rechecks a stored auto-login against the local shop server. The private presenter field is read
 * by reflection to tell whether resume replaced it.
 */
package com.garnotra.ec.coupon

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.garnotra.ec.R
import com.garnotra.ec.data.source.DataRepository
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.ShopServer

@RunWith(RobolectricTestRunner::class)
class CouponActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val coupon = "http://localhost:18089/coupon/spring"

    private fun couponIntent(url: String) =
        Intent(app, CouponActivity::class.java).putExtra(CouponPresenterImpl.EXTRA_URL, url)

    /**
     * Every start loads the spring coupon address.
     */
    private fun start() = Robolectric.buildActivity(CouponActivity::class.java, couponIntent(coupon)).setup()

    @Test fun showsItsAddressThenANewIntentsAddressAndClosesWithTheCloseAnimation() {
        val controller = start()
        val activity = controller.get()
        val page = shadowOf(activity.findViewById<WebView>(R.id.coupon_view))
        assertEquals(coupon, page.lastLoadedUrl)
        // The new intent's address goes to the same WebView that loaded the first one.
        controller.newIntent(couponIntent("http://localhost:18089/coupon/summer"))
        assertEquals("http://localhost:18089/coupon/summer", page.lastLoadedUrl)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // close_enter is the enter animation of the transition set while finishing.
        assertEquals(R.anim.close_enter, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
    }

    @Test fun resumeKeepsAnAcceptedAutoLoginAndClearsARejectedOneRebuildingThePresenter() {
        val server = ShopServer(18089).start()
        try {
            val repository = DataRepository.getInstance(app)
            // The server knows this token, so the check on start keeps both the login and the
            // presenter.
            server.tokens["shopper"] = "valid"
            repository.saveLoginInfo("shopper", "valid", true)
            val controller = start()
            val field = CouponActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }
            val presenter = field.get(controller.get())
            settle()
            assertTrue(repository.isLoggedIn)
            assertSame(presenter, field.get(controller.get()))

            server.tokens.remove("shopper")
            // Blanking the page first proves that the later coupon address comes from a reload on
            // resume.
            controller.get().findViewById<WebView>(R.id.coupon_view).loadUrl("about:blank")
            // With the token gone, the recheck on resume clears the login, builds a new presenter
            // and loads the coupon address again.
            controller.pause().resume()
            settle()
            assertFalse(repository.isLoggedIn)
            assertNotSame(presenter, field.get(controller.get()))
            assertEquals(coupon, shadowOf(controller.get().findViewById<WebView>(R.id.coupon_view)).lastLoadedUrl)
        } finally {
            server.stop()
        }
    }

    /** Idles the main looper until no request's progress shows (the answers come from another thread). */
    private fun settle() {
        // Runs up to 500 rounds of 10 ms. It returns early once no plain Dialog, the progress one,
        // is showing, and returns silently after about five seconds.
        for (i in 0 until 500) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowDialog.getShownDialogs().none { it.javaClass == Dialog::class.java && it.isShowing }) return
        }
    }
}
