package com.garnotra.ec.coupon

import com.garnotra.ec.common.CommonErrorCode
import com.garnotra.ec.network.NetworkCallbacks
import com.garnotra.ec.utils.CommonUtil

/**
 * The coupon screen's response callback: hides the progress either way.
 */
class CouponDataLoader : NetworkCallbacks.ResponseCallback {

    override fun onSuccess(`object`: Any) {
        CommonUtil.getInstance().hideProgress()
    }

    override fun onError(error: CommonErrorCode) {
        CommonUtil.getInstance().hideProgress()
    }
}
