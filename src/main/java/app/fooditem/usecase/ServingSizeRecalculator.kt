/*
 * Runs serving sizes through OunceToGramConverter, the reverse of the gram-to-ounce adjuster. Each
 * of the three overloads, for MealFoodItem, ServingProvider and FoodItemServingDerived, converts
 * the current servingSize and returns that type's Adjusted wrapper around the original with the
 * converted size. The return type matches the argument type, so callers keep working with the type
 * they passed in.
 */
package app.fooditem.usecase

import app.food.FoodItem
import app.food.MealFoodItem
import app.food.ServingProvider
import app.units.conversion.OunceToGramConverter
import nutrition.FoodItemServingDerived as ServingItem

class ServingSizeRecalculator {
    private val servingSizeCalculator: OunceToGramConverter = OunceToGramConverter()

    fun recalculateServing(
        foodItemServing: MealFoodItem
    ): MealFoodItem {
        val servingSizeInGrams: Float = servingSizeCalculator.convert(
            foodItemServing.serving.servingSize
        )

        // Only the size is replaced here; the original item is handed to Adjusted as it is.
        return MealFoodItem.Adjusted(
            foodItemServing,
            FoodItem.Serving.Size(
                servingSizeInGrams
            )
        )
    }

    fun recalculateServing(
        foodItemServing: ServingProvider
    ): ServingProvider {
        val servingSizeInGrams: Float = servingSizeCalculator.convert(
            foodItemServing.serving.servingSize
        )

        return ServingProvider.Adjusted(
            foodItemServing,
            FoodItem.Serving.Size(
                servingSizeInGrams
            )
        )
    }

    fun recalculateServing(
        foodItemServing: ServingItem
    ): ServingItem {
        val servingSizeInGrams: Float = servingSizeCalculator.convert(
            foodItemServing.serving.servingSize
        )

        return ServingItem.Adjusted(
            foodItemServing,
            FoodItem.Serving.Size(
                servingSizeInGrams
            )
        )
    }
}
