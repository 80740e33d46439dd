/*
 * Checks that decoding an empty JSON object still gives CouponBox a non-null couponBoxSettings.
 */
package coupon.design

import kotlinx.serialization.json.Json
import org.junit.Assert.assertNotNull
import org.junit.Test

class CouponBoxTest {
    @Test
    fun missingSettingsDecodeToDefault() {
        assertNotNull(Json.decodeFromString<CouponBox>("{}").couponBoxSettings)
    }
}
