package app.food

/**
 * A food item together with an amount of it, such as the portion a meal entry logs.
 */
interface FoodItemAmount : FoodItem {
    val amount: FoodItem.Amount
}
