/*
 * Shows one completed product option row (name, quantity with thousands grouping, total price and
 * a close button) and passes every quantity or removal request to callbacks supplied by the
 * caller. bind fills the text, then sets the close button's visibility, then attaches listeners
 * that capture the data given to that bind call. The row never changes its own quantity; the minus
 * and plus buttons, leaving the quantity field and the close button each report the option id
 * list, plus a count where one applies, and the owner decides what to do. The Done key only hides
 * the keyboard, so typed text is reported when the field loses focus.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.common.tools.TransformationMethods
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.formatPrice
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.hideKeyboard
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setOnClickAction
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setVisibleOrGone
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.trimmedOrNull
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.StringResourceUtils
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductOptionCompleteInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.getDisplayOptionName
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.getTotalPriceByItemType
import com.navercorp.android.selective.livecommerceviewer.tools.Logger
import databinding.ProductOptionItemBinding
import resources.R
import java.text.DecimalFormatSymbols

/**
 * CompleteOptionItem을 나타내기위한 View
 */
internal class CompleteOptionViewHolder(private val binding: ProductOptionItemBinding) : BaseOptionViewHolder(
        binding
) {
    companion object {
        private val TAG = CompleteOptionViewHolder::class.java.simpleName
    }

    /**
     * Each call sets the focus and editor listeners again, so a reused holder reports changes for
     * the data of its latest bind.
     */
    override fun bind(data: ShoppingLiveProductOptionCompleteInfo,
                      removeCompleteOptionAction: ((optionId: List<Long>) -> Unit)?,
                      changeCompleteOptionQuantityAction: ((optionId: List<Long>, purchaseCount: Int) -> Unit)?) {
        bindOptionInfo(data)
        bindRemovable(data)
        bindListeners(changeCompleteOptionQuantityAction, data, removeCompleteOptionAction)
    }

    private fun bindOptionInfo(data: ShoppingLiveProductOptionCompleteInfo) {
        val itemTotalPrice =
                data.getTotalPriceByItemType()

        binding.tvOptionName.transformationMethod = TransformationMethods.noTransformation
        binding.tvOptionName.text = data.getDisplayOptionName()
        // The format uses the default locale's grouping, so 1200 shows as "1,200" in a locale
        // whose separator is a comma; onQuantityFocusLost removes that same default-locale
        // separator before parsing.
        binding.etQuantity.setText(String.format("%,d", data.quantity))
        binding.tvPrice.text = StringResourceUtils.getString(
            R.string.priceText,
            itemTotalPrice.formatPrice()
        )
    }

    private fun bindListeners(changeCompleteOptionQuantityAction: ((optionId: List<Long>, purchaseCount: Int) -> Unit)?,
                              data: ShoppingLiveProductOptionCompleteInfo,
                              removeCompleteOptionAction: ((optionId: List<Long>) -> Unit)?) {
        binding.etQuantity.setOnFocusChangeListener(View.OnFocusChangeListener { view, hasFocus ->
            onQuantityFocusLost(
                changeCompleteOptionQuantityAction,
                data,
                view,
                hasFocus
            )
        })

        binding.etQuantity.setOnEditorActionListener(TextView.OnEditorActionListener { view, actionId, event ->
            onEditorAction(
                view,
                actionId,
                event
            )
        })

        // Both counts come from the quantity captured at bind time, not from the field's text, and
        // no bound is applied here: quantity 1 sends 0 on minus, and quantity 5 sends 6 on plus.
        binding.ivMinus.setOnClickAction { changeCompleteOptionQuantityAction?.invoke(data.optionId, data.quantity - 1) }
        binding.ivPlus.setOnClickAction { changeCompleteOptionQuantityAction?.invoke(data.optionId, data.quantity + 1) }
        // The whole optionId list is sent, matching the id list that the quantity callbacks
        // receive.
        binding.ivCloe.setOnClickAction { removeCompleteOptionAction?.invoke(data.optionId) }
    }

    private fun onQuantityFocusLost(
        changeCompleteOptionQuantityAction: ((List<Long>, Int) -> Unit)?,
        data: ShoppingLiveProductOptionCompleteInfo,
        view: View,
        hasFocus: Boolean
    ) {
        // Gaining focus does nothing, and the value is reported even if it matches the bound
        // quantity.
        if (!hasFocus) {
            try {
                // The grouping separators that bind adds are dropped before parsing. Blank or
                // non-numeric text is reported as quantity 0 instead of being skipped, so the
                // callback decides what 0 means.
                val quantity = binding.etQuantity.text?.toString()
                    ?.replace(DecimalFormatSymbols.getInstance().groupingSeparator.toString(), "")
                    .trimmedOrNull()?.toIntOrNull() ?: 0
                changeCompleteOptionQuantityAction?.invoke(data.optionId, quantity)
            } catch (e: NumberFormatException) {
                Logger.error(
                    TAG,
                    "$TAG > bindingListener > input:" + binding.etQuantity.text + " is not Number",
                    e
                )
            }
        }
    }

    private fun onEditorAction(
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Returning true consumes Done so the editor's default action does not run; any other
        // action returns false and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            binding.etQuantity.hideKeyboard()
            return true
        } else {
            return false
        }
    }

    private fun bindRemovable(data: ShoppingLiveProductOptionCompleteInfo) {
        binding.ivCloe.setVisibleOrGone(data.isRemovable)
    }
}
