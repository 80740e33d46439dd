/*
 * Builds a ModalWebViewDialog and fills it with a bare container. On first creation only, it adds
 * a WebViewFragment for the url stored by setArgs. setWebViewCallback and setModalChildFragment
 * must be called before the view is created, because onViewCreated reads both then. Only the url
 * lives in the arguments; the callback and child are plain fields and are not restored after
 * recreation.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.common.model.ModalDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.common.ui.webview.WebViewFragment
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.WebViewCallback

/** Shows a page in a bottom sheet dialog, with an optional child fragment on top. */
class ModalWebViewFragment : DialogFragment() {

    companion object {
        /**
         * Class simple name, for use as the fragment tag.
         */
        val TAG: String = ModalWebViewFragment::class.java.simpleName
        private const val KEY_URL = "url"
    }

    /**
     * Handed to the page fragment in onViewCreated.
     */
    private var webViewCallback: WebViewCallback? = null
    private var modalChildFragment: ModalChildFragment? = null

    fun setWebViewCallback(callback: WebViewCallback?) {
        webViewCallback = callback
    }

    fun setArgs(displayInfo: ModalDisplayInfo) {
        // Replaces any earlier arguments; the url survives recreation through them.
        arguments = Bundle().apply { putString(KEY_URL, displayInfo.url) }
    }

    fun setModalChildFragment(fragment: ModalChildFragment?) {
        modalChildFragment = fragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ModalWebViewDialog(requireContext(), theme).apply {
            setModalParentFragment(this@ModalWebViewFragment)
        }

    /**
     * A plain container with a fixed id is the target of both child transactions.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(requireContext()).apply { id = R.id.fl_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child fragment manager restores the children itself; adding them
        // again would stack duplicates.
        if (savedInstanceState != null) return
        // A missing url becomes an empty string.
        val page = WebViewFragment.newInstance(requireArguments().getString(KEY_URL).orEmpty())
        page.webViewCallback = webViewCallback
        childFragmentManager.beginTransaction().add(view.id, page, WebViewFragment.tag()).commit()
        // On the back stack, so the dialog's back press pops the child first.
        modalChildFragment?.let {
            childFragmentManager.beginTransaction().add(view.id, it).addToBackStack(null).commit()
        }
    }
}
