package com.garnotra.ec.coupon

import android.os.Bundle

/**
 * The coupon screen's presenter and the view it drives.
 */
interface CouponContract {

    interface CouponPresenter {
        fun setExtras(extras: Bundle?)

        fun reload()
    }

    /** Implemented by CouponWebView, whose WebView loadUrl serves as it is. */
    interface CouponView {
        fun loadUrl(url: String)
    }
}
