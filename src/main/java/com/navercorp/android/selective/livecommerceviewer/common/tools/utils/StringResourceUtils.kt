package com.navercorp.android.selective.livecommerceviewer.common.tools.utils

import androidx.annotation.StringRes
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

object StringResourceUtils {
    /** The string through the app's context; empty before the app has handed it over. */
    fun getString(@StringRes resId: Int, vararg args: Any): String =
        ShoppingLiveViewerSdkConfigsManager.applicationContext?.getString(resId, *args).orEmpty()
}
