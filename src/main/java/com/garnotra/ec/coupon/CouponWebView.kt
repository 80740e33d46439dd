package com.garnotra.ec.coupon

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The coupon screen's page; loadUrl comes from WebView.
 */
class CouponWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs), CouponContract.CouponView
