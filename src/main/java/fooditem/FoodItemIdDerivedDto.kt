/*
 * Pairs a FoodItemIdDto with an amount and per-macro calorie values. The id, name and nutrient
 * totals are read from the wrapped item on every access, while the amount and macro calories are
 * stored in this object alone.
 */
package fooditem

import app.food.FoodItem.Amount
import app.food.FoodItem.FoodItemId
import app.food.FoodItem.Macros
import app.food.NutritionalFoodItem
import app.food.portion.AmountHolder

data class FoodItemIdDerivedDto(
    private val foodItemIdDto: FoodItemIdDto,
    override val amount: AmountDto,
    override val macrosCalories: MacrosCaloriesDto
) : NutritionalFoodItem, AmountHolder {


    data class AmountDto(
        override val amount: Float
    ) : Amount


    data class MacrosCaloriesDto(
        override val proteinCalories: Float,
        override val carbohydratesCalories: Float,
        override val fatsCalories: Float
    ) : Macros

    /**
     * The getters forward to the wrapped item, which is also a constructor property, so data-class
     * equality compares that item's fields too.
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
