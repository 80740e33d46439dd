package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.content.Context
import android.net.ConnectivityManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

object ConnectionUtils {
    /** True when the device has no connected network; without the app's context it can't tell. */
    @Suppress("DEPRECATION")
    fun isOffline(): Boolean {
        val manager = ShoppingLiveViewerSdkConfigsManager.applicationContext
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected != true
    }
}
