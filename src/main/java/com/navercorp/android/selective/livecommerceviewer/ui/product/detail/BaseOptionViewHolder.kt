/*
 * Defines the contract for a product option row: the holder wraps one inflated
 * ProductOptionItemBinding and lets subclasses fill it from a completed option.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.product.detail

import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.model.result.product.display.ShoppingLiveProductOptionCompleteInfo
import databinding.ProductOptionItemBinding

/** A row of the product option list. */
internal abstract class BaseOptionViewHolder(binding: ProductOptionItemBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Both actions are nullable, so a row can be bound without removal or quantity handling.
     */
    abstract fun bind(
        data: ShoppingLiveProductOptionCompleteInfo,
        removeCompleteOptionAction: ((optionId: List<Long>) -> Unit)?,
        changeCompleteOptionQuantityAction: ((optionId: List<Long>, purchaseCount: Int) -> Unit)?
    )
}
