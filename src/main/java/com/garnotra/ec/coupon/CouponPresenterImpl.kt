package com.garnotra.ec.coupon

import android.os.Bundle
import com.garnotra.ec.base.BaseActivity
import com.garnotra.ec.data.source.DataRepository
import prefs.PreferenceUtil

/**
 * Loads the page named by the launch extras into the coupon view, the shop's main page without one.
 */
class CouponPresenterImpl(
    private val activity: BaseActivity,
    private val repository: DataRepository,
    private val view: CouponContract.CouponView
) : CouponContract.CouponPresenter {

    companion object {
        /** Launch extra holding the address to show. */
        const val EXTRA_URL = "url"
    }

    override fun setExtras(extras: Bundle?) {
        val url = extras?.getString(EXTRA_URL)
        view.loadUrl(if (url.isNullOrEmpty()) PreferenceUtil.getInstance(activity).mainUrl else url)
    }

    /** Shows the page named by the activity's current intent, by the same rule as setExtras. */
    override fun reload() {
        setExtras(activity.intent.extras)
    }
}
