/*
 * Builds a ModalWebViewFragment from the request's converted display info, attaches the optional
 * WebView callback and child fragment, links the child back to the new fragment and shows it on
 * this FragmentManager under ModalWebViewFragment.TAG, returning the shown instance.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.common.model.convertToModalDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.WebViewCallback

fun FragmentManager.showModalWebView(
    requestInfo: ModalRequestInfo,
    webViewCallBack: WebViewCallback? = null,
    modalChildFragment: ModalChildFragment? = null
): ModalWebViewFragment {
    val modalWebViewFragment = ModalWebViewFragment().apply {
        setWebViewCallback(webViewCallBack)
        setArgs(requestInfo.convertToModalDisplayInfo())
        setModalChildFragment(modalChildFragment)
    }

    // With a null child this back-link is skipped; otherwise the fragment is fully set up before
    // show is called.
    modalChildFragment?.modalWebViewFragment = modalWebViewFragment
    modalWebViewFragment.show(this, ModalWebViewFragment.TAG)

    return modalWebViewFragment
}
