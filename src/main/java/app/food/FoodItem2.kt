package app.food

/**
 * A stored food item known by the id of its food_item row.
 */
interface FoodItem2 : FoodItemWithId {

    /**
     * Pairs a food item's values with the id of its stored row. The five values are read through
     * from foodItem on each access.
     */
    data class FoodItemKey(
        private val foodItem: FoodItem,
        override val id: FoodItem.FoodItemId,
    ) : FoodItem2, FoodItem by foodItem
}
