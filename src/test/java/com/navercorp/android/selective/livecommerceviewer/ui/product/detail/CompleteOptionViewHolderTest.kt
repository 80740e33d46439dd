/*
 * Inflates the option row layout on Robolectric, binds a CompleteOptionViewHolder to it and checks
 * three things: the shown text, the callbacks fired by clicks and by leaving the quantity field,
 * and the soft keyboard closing on Done. Both callbacks append readable strings to reports, so one
 * assertion checks the order and values of every call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductOptionCompleteInfo.ItemType
import databinding.ProductOptionItemBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompleteOptionViewHolderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val binding = ProductOptionItemBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
    private val holder = CompleteOptionViewHolder(binding)
    private val reports = mutableListOf<String>()

    private fun bind(type: ItemType, quantity: Int, removable: Boolean) = holder.bind(
        ShoppingLiveProductOptionCompleteInfo(listOf(7L), listOf("red", "XL"), type, 500, 1000, quantity, removable),
        { reports += "remove $it" },
        { id, count -> reports += "$id x$count" }
    )

    /**
     * Calls the focus listener with hasFocus false directly, in place of the user leaving the
     * field, which is when the typed quantity gets reported.
     */
    private fun leave(text: String) {
        binding.etQuantity.setText(text)
        binding.etQuantity.onFocusChangeListener.onFocusChange(binding.etQuantity, false)
    }

    @Test
    fun showsAndReportsOption() = with(binding) {
        bind(ItemType.OPTION, 1234, true)
        assertEquals("red / XL", tvOptionName.text.toString())
        assertEquals("1,234", etQuantity.text.toString())
        // Matches 1,234 × (500 + 1,000), grouped with commas and followed by 원.
        assertEquals("1,851,000원", tvPrice.text.toString())
        ivMinus.performClick()
        ivPlus.performClick()
        ivCloe.performClick()
        leave(etQuantity.text.toString())
        leave(" 12 ")
        // Minus and plus each report one step from the bound 1,234, not from each other.
        // Re-entering the grouped "1,234" gives 1234, and " 12 " is trimmed to 12.
        assertEquals(listOf("[7] x1233", "[7] x1235", "remove [7]", "[7] x1234", "[7] x12"), reports)
        val imm = context.getSystemService(InputMethodManager::class.java)
        imm.showSoftInput(etQuantity, 0)
        etQuantity.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun supplementPriceFixedRowAndBadQuantity() = with(binding) {
        bind(ItemType.SUPPLEMENT, 3, false)
        assertEquals("1,500원", tvPrice.text.toString())
        assertEquals(View.GONE, ivCloe.visibility)
        leave(" ")
        leave("two")
        // Blank and non-numeric text both report 0.
        assertEquals(listOf("[7] x0", "[7] x0"), reports)
    }
}
