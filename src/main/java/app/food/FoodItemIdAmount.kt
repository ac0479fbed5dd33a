package app.food

/**
 * A stored food item with an amount of it, for example one ingredient of a recipe portion that
 * becomes a meal entry.
 */
interface FoodItemIdAmount : FoodItemWithId, FoodItemAmount
