/*
 * Exercises the modal web view through showModalWebView on a plain activity. The tests cover the
 * page inside the bottom sheet, back handling with a child fragment, and how cancelability
 * controls hiding and outside taps. The show helper idles the main looper so the fragment's dialog
 * exists before it is cast.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.WebViewCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModalWebViewTest {

    private val url = "http://localhost/modal"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun show(child: ModalChildFragment? = null, callback: WebViewCallback? = null): ModalWebViewDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.showModalWebView(ModalRequestInfo(url), callback, child)
        idle()
        return fragment.dialog as ModalWebViewDialog
    }

    @Test
    fun showsPageInBottomSheet() {
        var finished: String? = null
        // The trailing lambda is the callback; the child stays null.
        val dialog = show { finished = it }
        val sheet = dialog.findViewById<ViewGroup>(R.id.modal_bottom_sheet)!!
        // The WebView is the first child of fl_container inside the sheet.
        val webView = sheet.findViewById<ViewGroup>(R.id.fl_container).getChildAt(0) as WebView
        assertTrue(dialog.isShowing)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // Calling the client's onPageFinished directly passes the address to the callback.
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(url, finished)
    }

    @Test
    fun backPopsChildThenCloses() {
        val child = ModalChildFragment()
        val dialog = show(child)
        assertTrue(child.isAdded)
        // The first back pops the child fragment and leaves the dialog open.
        dialog.onBackPressed()
        idle()
        assertFalse(child.isAdded)
        assertTrue(dialog.isShowing)
        // With no child left, back closes the dialog.
        dialog.onBackPressed()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun outsideTapCancelsOnlyWhileCancelable() {
        val dialog = show()
        val behavior = BottomSheetBehavior.from(dialog.findViewById<View>(R.id.modal_bottom_sheet)!!)
        val outside = dialog.findViewById<View>(R.id.modal_touch_outside)!!
        // A separate dialog made not cancelable before its content is set still starts with a
        // sheet that cannot hide.
        ModalWebViewDialog(dialog.context).run {
            setCancelable(false)
            setContentView(View(context))
            assertFalse(BottomSheetBehavior.from(findViewById<View>(R.id.modal_bottom_sheet)!!).isHideable)
        }
        // While not cancelable, the sheet cannot hide and an outside tap leaves the dialog
        // showing.
        dialog.setCancelable(false)
        dialog.setBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
        idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)
        assertFalse(behavior.isHideable)
        outside.performClick()
        assertTrue(dialog.isShowing)

        // Turning cancelable back on makes the sheet hideable, and an outside tap then dismisses
        // the dialog.
        dialog.setCancelable(true)
        assertTrue(behavior.isHideable)
        outside.performClick()
        assertFalse(dialog.isShowing)
    }
}
