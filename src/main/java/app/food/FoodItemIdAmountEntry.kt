package app.food

/**
 * A food item together with the amount just typed on an amount screen, as handed to the calories
 * calculators and to the screen's listeners. Every FoodItem member is the wrapped item's.
 */
sealed interface FoodItemIdAmountEntry : FoodItemAmount {

    /**
     * A food item with an amount in the unit the user has set; the calculators convert it to grams
     * where needed.
     */
    data class Converted(
        private val foodItem: FoodItem,
        override val amount: FoodItem.Amount,
    ) : FoodItemIdAmountEntry, FoodItem by foodItem

    /**
     * A food item with the amount as typed, before anything is worked out from it.
     */
    data class ItemAmount(
        private val foodItem: FoodItem,
        override val amount: FoodItem.Amount,
    ) : FoodItemIdAmountEntry, FoodItem by foodItem
}
