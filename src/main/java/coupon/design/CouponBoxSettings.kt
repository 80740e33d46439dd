/*
 * A serializable class with no properties, so it carries no data.
 */
package coupon.design

import kotlinx.serialization.Serializable

@Serializable
class CouponBoxSettings
