/*
 * Wraps a FoodItemDto with per-macro calorie values. The macro and calorie getters read through to
 * the wrapped dto, and carbohydrates maps onto the dto's carbs field.
 */
package fooditem

import app.food.FoodItem
import fooditem.dto.FoodItemDto
import nutrition.MacrosCaloriesProvider

data class FoodItemMacrosCaloriesDto(
    private val foodItemDto: FoodItemDto,
    override val macrosCalories: MacrosCaloriesDto
) : FoodItem, MacrosCaloriesProvider {

    override val calories: Float get() = foodItemDto.calories
    override val fats: Float get() = foodItemDto.fats
    override val carbohydrates: Float get() = foodItemDto.carbs
    override val protein: Float get() = foodItemDto.protein

    data class MacrosCaloriesDto(
        override val proteinCalories: Float,
        override val carbohydratesCalories: Float,
        override val fatsCalories: Float,
    ) : FoodItem.Macros

    override val name: String get() = foodItemDto.name
}
