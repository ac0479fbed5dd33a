package app.food

/**
 * A stored food item with an amount of it, as a saved meal entry holds it.
 */
interface FoodItem3 : FoodItemIdAmount {

    /**
     * The id and the five values are read through from foodItem; only the amount is held here.
     */
    data class KeyedAmount(
        private val foodItem: FoodItemWithId,
        override val amount: FoodItem.Amount,
    ) : FoodItem3, FoodItemWithId by foodItem
}
