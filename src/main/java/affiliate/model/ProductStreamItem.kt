package affiliate.model

/**
 * What an ad slot shows in place of its ad: nothing, or an affiliate product when the ad failed.
 */
sealed interface ProductStreamItem {
    data object None : ProductStreamItem

    data class Some(val product: ProductFoodItem) : ProductStreamItem
}
