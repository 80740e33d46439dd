package com.garnotra.ec.coupon

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garnotra.ec.R
import com.garnotra.ec.base.BaseActivity

/**
 * Sets up the coupon view once the content is set: JavaScript on, links open in the view.
 */
class CouponUiSetup : BaseActivity.ViewCallback {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewReady(activity: BaseActivity) {
        val webView = activity.findViewById<WebView>(R.id.coupon_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
    }
}
