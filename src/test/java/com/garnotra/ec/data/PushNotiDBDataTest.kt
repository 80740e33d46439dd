/*
 * Checks that PushNotiDBData parses its JSON contents into fcmData on first read and keeps that
 * result.
 */
package com.garnotra.ec.data

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushNotiDBDataTest {
    private fun push(contents: String, pushNo: String = "") =
        PushNotiDBData(1, "user", "push", contents, false, 0L, pushNo, "group")

    @Test
    fun storedPushParsesContentsOnFirstRead() {
        // The decoded external address loses its push_code parameter, so a=1&push_code=x&b=2
        // becomes a=1&b=2. The push_no from the contents fills the empty pushNo passed to the
        // constructor.
        val external = push("""{"title":"T","body":"B","pushlinkuse":"T","benefit_type":"coupon","push_no":"77",
            "external":"http%3A%2F%2Fshop.test%2Fp%3Fa%3D1%26push_code%3Dx%26b%3D2"}""")
        val data = external.fcmData!!
        assertEquals(listOf("T", "B", "coupon"), listOf(data.title, data.body, data.benefitType))
        assertTrue(data.isPushLinkUse)
        assertEquals("http://shop.test/p?a=1&b=2", data.externalUrl)
        assertEquals("77", external.pushNo)
        external.contents = "{}"
        // Changing contents afterwards still returns the same object, so the parse is cached.
        assertSame(data, external.fcmData)

        val internal = push("""{"pushlinktype":"internal","pushlinkuse":"T","internal":"app%3A%2F%2Fmall_news%2F1"}""", "5")
        // An internal link type turns link use off even though pushlinkuse is T.
        assertFalse(internal.fcmData!!.isPushLinkUse)
        assertEquals("app://mall_news/1", internal.fcmData!!.internalLink)
        assertEquals("5", internal.pushNo)

        // Without an external value, the address defaults to the local server root.
        assertEquals("http://localhost:18089/", push("""{"title":"no external address"}""").fcmData!!.externalUrl)
        assertNull(push("{}").fcmData!!.title)
    }
}
