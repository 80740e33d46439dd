package com.navercorp.android.selective.livecommerceviewer.config

import android.annotation.SuppressLint
import android.content.Context

object ShoppingLiveViewerSdkConfigsManager {
    var isNaverLoggedIn: Boolean = false
    var userId: String? = null

    /** The application context the app hands the viewer at start. */
    @SuppressLint("StaticFieldLeak")
    var applicationContext: Context? = null
}
