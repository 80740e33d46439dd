/*
 * Checks that createTwoButtonDialog hides the views whose text is null.
 */
package com.garnotra.ec.utils

import android.app.Activity
import android.view.View
import com.garnotra.ec.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonUtilTest {
    @Test
    fun dialogHidesNullTexts() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only the message and the OK text are given; every other text is null.
        val dialog = CommonUtil.getInstance().createTwoButtonDialog(activity, "message", null, null, "OK", null, null)
        dialog.show()
        val visibility = { id: Int -> dialog.findViewById<View>(id).visibility }
        // Only the message and confirm views, which get text, stay visible; title, sub and cancel
        // are GONE.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.dialog_title, R.id.dialog_message, R.id.dialog_sub, R.id.dialog_cancel, R.id.dialog_confirm).map(visibility))
    }
}
