/*
 * A fragment whose whole view is a WebView. It loads the url from its arguments on creation and
 * reports each finished page to an optional callback. updateUrl and back handling go through the
 * current view, so they do nothing before the view exists or after it is destroyed.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.navercorp.android.selective.livecommerceviewer.common.ui.base.BaseFragment
import com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider.WebViewCallback

class WebViewFragment : BaseFragment() {

    companion object {
        private const val KEY_URL = "url"

        fun newInstance(url: String) = WebViewFragment().apply {
            arguments = Bundle().apply { putString(KEY_URL, url) }
        }

        fun tag(): String = WebViewFragment::class.java.simpleName
    }

    var webViewCallback: WebViewCallback? = null

    /**
     * Null while no view exists.
     */
    private val webView get() = view as? WebView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = WebView(requireContext()).apply {
        // The client keeps navigation inside this WebView.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                webViewCallback?.onPageFinished(url)
            }
        }
        // Loading starts while the view is built, before it is attached.
        requireArguments().getString(KEY_URL)?.let { loadUrl(it) }
    }

    fun updateUrl(url: String) {
        webView?.loadUrl(url)
    }

    /**
     * Steps back in the page history when possible. Otherwise it returns null, so the caller
     * handles the back press.
     */
    override fun handleBackPressed(): Unit? = webView?.takeIf { it.canGoBack() }?.goBack()
}
