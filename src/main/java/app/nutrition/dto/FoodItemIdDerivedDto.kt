/*
 * Pairs a food item source with an amount and per-macro calorie values, exposing the combination
 * as a nutritional food item that also holds an amount. The two nested value classes carry the
 * amount and the macro calories, each with value-based equality built on Float.compareTo. The
 * outer class compares and hashes all three constructor values. Its nutrient, id and name
 * properties are read from the private source object rather than stored.
 */
package app.nutrition.dto

import app.food.FoodItem
import app.food.NutritionalFoodItem as FoodItemDerived
import app.food.portion.AmountHolder
import fooditem.FoodItemIdDto

/**
 * Two instances are equal only when the source item, the amount and the macro calories all compare
 * equal, and hashCode folds the same three values.
 */
class FoodItemIdDerivedDto(
    private val foodItemId: FoodItemIdDto,
    override val amount: FoodItemIdDerivedDto.FoodItemAmountDto,
    override val macrosCalories: FoodItemIdDerivedDto.MacrosCaloriesDto,
) : FoodItemDerived, AmountHolder {
    /**
     * Equality uses compareTo rather than ==, so NaN matches NaN and 0.0 differs from -0.0,
     * consistent with Float.hashCode.
     */
    class FoodItemAmountDto(override val amount: Float) : FoodItem.Amount {

        override fun toString(): String {
            return "AmountDto(amount=$amount)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FoodItemAmountDto) return false

            if (amount.compareTo(other.amount) != 0) return false

            return true
        }

        override fun hashCode(): Int {
            return amount.hashCode()
        }
    }

    /**
     * Carries calories contributed by protein, carbohydrates and fats as three separate Floats,
     * each compared with compareTo.
     */
    class MacrosCaloriesDto(
        override val proteinCalories: Float,
        override val carbohydratesCalories: Float,
        override val fatsCalories: Float,
    ) : FoodItem.Macros {
        override fun toString(): String {
            return "MacrosCaloriesDto(proteinCalories=$proteinCalories, carbohydratesCalories=$carbohydratesCalories, fatsCalories=$fatsCalories)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MacrosCaloriesDto) return false

            if (proteinCalories.compareTo(other.proteinCalories) != 0) return false
            if (carbohydratesCalories.compareTo(other.carbohydratesCalories) != 0) return false
            if (fatsCalories.compareTo(other.fatsCalories) != 0) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the fields with multiplier 31 in the order equals checks them; for example, a
            // change to fatsCalories alone alters only the last term added.
            var result = proteinCalories.hashCode()
            result = 31 * result + carbohydratesCalories.hashCode()
            result = 31 * result + fatsCalories.hashCode()
            return result
        }
    }

    override fun toString(): String {
        return "FoodItemIdDerivedDto(foodItemIdDto=$foodItemId, amount=$amount, macrosCalories=$macrosCalories)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoodItemIdDerivedDto) return false

        // The source comparison depends on FoodItemIdDto's own equals.
        if (foodItemId != other.foodItemId) return false
        if (amount != other.amount) return false
        if (macrosCalories != other.macrosCalories) return false

        return true
    }

    override fun hashCode(): Int {
        var result = foodItemId.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + macrosCalories.hashCode()
        return result
    }

    /**
     * These values are forwarded from foodItemId on every access and are not scaled by amount or
     * taken from macrosCalories.
     */
    override val calories: Float
        get() = foodItemId.calories
    override val protein: Float
        get() = foodItemId.protein
    override val fats: Float
        get() = foodItemId.fats
    override val carbs: Float
        get() = foodItemId.carbs
    override val id: FoodItem.FoodItemId
        get() = foodItemId.id
    override val name: String
        get() = foodItemId.name
}
