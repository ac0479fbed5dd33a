package servings

import app.food.FoodItem

/**
 * Works out the amount a number of servings comes to.
 */
object ServingsCalculator {

    /**
     * The grams of [servings] servings of [serving] grams each: 1.5 servings of 30 g give 45 g.
     */
    fun calculate(serving: FoodItem.Amount, servings: FoodItem.Servings): FoodItem.Amount =
        FoodItem.Amount.Dto(serving.amount * servings.value)
}
