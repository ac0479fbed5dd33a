/*
 * Builds serving entries whose size has been passed through GramToOunceConverter; one overload
 * handles ServingProvider and one handles FoodItemServingDerived, and each wraps the original in
 * that type's Adjusted variant with the new size.
 */
package app.fooditem.usecase

import app.food.FoodItem
import app.units.conversion.GramToOunceConverter
import app.food.ServingProvider as ServingEntry
import nutrition.FoodItemServingDerived as ServingItem

class ServingSizeAdjuster {
    /**
     * One converter instance is created per adjuster and reused by both overloads.
     */
    private val servingSizeCalculator: GramToOunceConverter = GramToOunceConverter()

    fun adjustServing(
        foodItemServing: ServingEntry
    ): ServingEntry {
        val servingSizeInOunces: Float = servingSizeCalculator.convert(
            foodItemServing.serving.servingSize
        )

        return ServingEntry.Adjusted(
            foodItemServing,
            FoodItem.Serving.Size(servingSizeInOunces)
        )
    }

    fun adjustServing(
        foodItemServing: ServingItem
    ): ServingItem {
        val servingSizeInOunces: Float = servingSizeCalculator.convert(
            foodItemServing.serving.servingSize
        )

        return ServingItem.Adjusted(
            foodItemServing,
            FoodItem.Serving.Size(servingSizeInOunces)
        )
    }
}
