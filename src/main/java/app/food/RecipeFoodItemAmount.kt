package app.food

/**
 * One ingredient of a recipe: the stored food item and its amount in one portion.
 */
interface RecipeFoodItemAmount : FoodItemIdAmount
