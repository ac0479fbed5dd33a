package app.mellaren

import app.food.FoodItem
import app.food.ServableFoodItem
import app.food.ServingProvider

/**
 * A food item with its serving as the serving screens show and change it: the five values per
 * 100 g, the calories each macronutrient gives and the serving in grams.
 */
interface MellaRenFoodItem : ServingProvider, ServableFoodItem {
    override val serving: FoodItem.ServingSize

    /**
     * The values and macros of [foodItem] with the serving replaced, for example by the amount the
     * user typed.
     */
    data class Dto(
        private val foodItem: MellaRenFoodItem,
        override val serving: FoodItem.ServingSize,
    ) : MellaRenFoodItem by foodItem

}
