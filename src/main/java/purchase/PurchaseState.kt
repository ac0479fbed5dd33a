package purchase

/**
 * Whether the user holds the ad-free subscription.
 */
sealed interface PurchaseState {
    data object Purchased : PurchaseState
    data object Unpurchased : PurchaseState
}
