/*
 * Wraps a FoodItemIdDto together with a serving size, per-macro calories and per-amount nutrient
 * values. Name, calories, macros and id are read through to the wrapped dto on each access. The
 * nested DTOs hold the serving-derived figures and implement the shared food interfaces. Because
 * the private dto is a constructor property, it still takes part in the data class's equals,
 * hashCode and copy.
 */
package fooditem

import app.food.FoodItem
import app.food.FoodItemWithId
import app.food.MealFoodItem
import nutrition.FoodItemServingDerived

data class FoodItemIdServingDerivedDto(
    private val foodItemIdDto: FoodItemIdDto,
    override val serving: ServingDto,
    override val macrosCalories: MacrosCaloriesDto,
    override val macrosAmountCalories: MacrosAmountCaloriesDto,
) : FoodItemWithId, FoodItemServingDerived {

    override val name: String get() = foodItemIdDto.name
    override val calories: Float get() = foodItemIdDto.calories
    override val fats: Float get() = foodItemIdDto.fats
    override val carbs: Float get() = foodItemIdDto.carbs
    override val protein: Float get() = foodItemIdDto.protein
    override val id: FoodItem.FoodItemId get() = foodItemIdDto.id

    data class ServingDto(
        override val servingSize: Float,
    ) : FoodItem.Serving

    data class MacrosCaloriesDto(
        override val proteinCalories: Float,
        override val carbohydratesCalories: Float,
        override val fatsCalories: Float,
    ) : FoodItem.Macros

    data class MacrosAmountCaloriesDto(
        override val caloriesCount: Float,
        override val proteinCount: Float,
        override val carbohydratesCount: Float,
        override val fatsCount: Float,
    ) : MealFoodItem.Nutrients {
        /**
         * Each Nutrients getter returns its matching count, so fats and fatsCount always hold the
         * same value.
         */
        override val fats: Float get() = fatsCount
        override val carbohydrates: Float get() = carbohydratesCount
        override val protein: Float get() = proteinCount
        override val calories: Float get() = caloriesCount
    }
}
