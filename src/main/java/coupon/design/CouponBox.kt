package coupon.design

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing coupon_box_settings key decodes to a default CouponBoxSettings instance.
 */
@Serializable
data class CouponBox(
    @SerialName("coupon_box_settings")
    val couponBoxSettings: CouponBoxSettings = CouponBoxSettings()
)
