package app.food

/**
 * A stored food item read back with its per-100 g nutrition values. Implementations may hold more
 * than these, such as macro calories or an amount, through the portion holders.
 */
interface NutritionalFoodItem : FoodItemWithId
