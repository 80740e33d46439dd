package com.navercorp.android.selective.livecommerceviewer.model.result.product.display

/** A chosen product option with its quantity; prices are per piece. */
data class ShoppingLiveProductOptionCompleteInfo(
    val optionId: List<Long>,
    val optionNames: List<String>,
    val itemType: ItemType,
    val price: Long,
    val productPrice: Long,
    val quantity: Int,
    val isRemovable: Boolean
) {
    enum class ItemType {
        /** An option of the product: its price is added to the product's. */
        OPTION,

        /** An extra item sold with the product: its price stands alone. */
        SUPPLEMENT
    }
}

fun ShoppingLiveProductOptionCompleteInfo.getDisplayOptionName(): String = optionNames.joinToString(" / ")

fun ShoppingLiveProductOptionCompleteInfo.getTotalPriceByItemType(): Long {
    val unitPrice = when (itemType) {
        ShoppingLiveProductOptionCompleteInfo.ItemType.OPTION -> productPrice + price
        ShoppingLiveProductOptionCompleteInfo.ItemType.SUPPLEMENT -> price
    }
    return unitPrice * quantity
}
