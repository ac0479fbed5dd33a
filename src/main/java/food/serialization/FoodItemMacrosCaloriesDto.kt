/*
 * Serializes a food item plus its macro calories by nesting two DTOs.
 */
package food.serialization

import app.food.FoodItem
import kotlinx.serialization.Serializable
import nutrition.FoodItemMacrosCalories

@Serializable
data class FoodItemMacrosCaloriesDto(
    private val foodItem: FoodItemDto,
    override val macrosCalories: MacrosCaloriesDto,
) : FoodItem, FoodItemMacrosCalories {
    /**
     * Basic fields forward to the private nested foodItem, exposing them through FoodItem without
     * storing them twice.
     */
    override val calories get() = foodItem.calories

    override val name get() = foodItem.name

    override val protein get() = foodItem.protein

    override val carbs get() = foodItem.carbs

    override val fats get() = foodItem.fats

    /**
     * Converts the source's item fields and macrosCalories into their DTOs.
     */
    constructor(
        foodItem: FoodItemMacrosCalories,
    ) : this(
        FoodItemDto(foodItem),
        MacrosCaloriesDto(foodItem.macrosCalories),
    )
}
