/*
 * Serializes a serving-derived food item by adding a serving and macro amount calories to a nested
 * FoodItemMacrosCaloriesDto, through which all other properties are read.
 */
package food.serialization

import kotlinx.serialization.Serializable
import nutrition.FoodItemMacrosCalories
import nutrition.FoodItemServingDerived

@Serializable
data class FoodItemServingDerivedDto(
    private val foodItem: FoodItemMacrosCaloriesDto,
    override val serving: ServingDto,
    override val macrosAmountCalories: MacrosAmountCaloriesDto,
) : FoodItemMacrosCalories, FoodItemServingDerived {
    override val calories get() = foodItem.calories

    override val macrosCalories get() = foodItem.macrosCalories

    override val name get() = foodItem.name

    override val protein get() = foodItem.protein

    override val fats get() = foodItem.fats

    override val carbs get() = foodItem.carbs

    /**
     * One source feeds all three nested constructors, since FoodItemServingDerived is also a
     * FoodItemMacrosCalories.
     */
    constructor(
        foodItem: FoodItemServingDerived,
    ) : this(
        FoodItemMacrosCaloriesDto(foodItem),
        ServingDto(foodItem.serving),
        MacrosAmountCaloriesDto(foodItem.macrosAmountCalories),
    )
}
