package app.food

/**
 * A food item as stored: its five values plus the id of its food_item row. Being a FoodItem, it
 * can be copied wherever a FoodItem is taken, and its id goes wherever an IdentifiedFoodItem is.
 */
interface FoodItemWithId : FoodItem, IdentifiedFoodItem
