package app.food

/**
 * A food item together with the size of one serving of it, as it is entered, converted or read
 * back from food_item_serving.
 */
interface ServingProvider : FoodItem {
    val serving: FoodItem.Serving

    /**
     * The values of [foodItem] with the serving entered for it.
     */
    data class ForFoodItem(
        private val foodItem: FoodItem,
        override val serving: FoodItem.Serving,
    ) : ServingProvider, FoodItem by foodItem

    /**
     * The item of [foodItemServing] with its serving replaced, for example converted from ounces
     * to grams.
     */
    data class Adjusted(
        private val foodItemServing: ServingProvider,
        override val serving: FoodItem.Serving,
    ) : ServingProvider, FoodItem by foodItemServing

    /**
     * An edited item whose serving is the amount typed for it.
     */
    data class Event(
        private val foodItem: FoodItem,
        private val amount: FoodItem.Amount,
    ) : ServingProvider, FoodItem by foodItem {
        override val serving: FoodItem.Serving
            get() = FoodItem.Serving.Size(amount.amount)
    }
}
