/*
 * Wraps a FoodItemIdDto together with per-macro calorie values, so one object can serve as a
 * search result, a macros-calories holder and a nutritional item. The id, name and totals are
 * delegated to the wrapped item, and only the macro calories are stored here.
 */
package fooditem

import app.food.FoodItem.FoodItemId
import app.food.FoodItem.Macros
import app.food.NutritionalFoodItem
import app.food.items.SearchFoodItem
import app.food.portion.MacrosCaloriesHolder
import nutrition.FoodItemMacrosCalories

data class FoodItemIdMacrosCaloriesDto(
    private val foodItemIdDto: FoodItemIdDto,
    override val macrosCalories: MacrosCaloriesDto
) : NutritionalFoodItem, MacrosCaloriesHolder, FoodItemMacrosCalories, SearchFoodItem {

    data class MacrosCaloriesDto(
        override val proteinCalories: Float,
        override val carbohydratesCalories: Float,
        override val fatsCalories: Float
    ) : Macros

    /**
     * Because these getters delegate, this object and its wrapped item always report the same
     * totals.
     */
    override val calories: Float
        get() = foodItemIdDto.calories
    override val protein: Float
        get() = foodItemIdDto.protein
    override val fats: Float
        get() = foodItemIdDto.fats
    override val carbs: Float
        get() = foodItemIdDto.carbs
    override val id: FoodItemId
        get() = foodItemIdDto.id
    override val name: String
        get() = foodItemIdDto.name

}
