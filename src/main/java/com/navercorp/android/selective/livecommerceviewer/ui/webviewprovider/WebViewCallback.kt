package com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider

/** What a web view fragment tells its caller. */
fun interface WebViewCallback {

    fun onPageFinished(url: String)
}
