package app.food

/**
 * Anything that carries the id of a stored food item. Only the id is exposed, so a favorite or a
 * serving can be keyed by it without the item's nutrition values.
 */
interface IdentifiedFoodItem {
    val id: FoodItem.FoodItemId
}
