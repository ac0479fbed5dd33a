package app.nutrition

import app.meal.entry.MellaRen
import app.meal.entry.MellaRenWithFood
import app.food.FoodItem
import mellaren.derived.Macros
import mellaren.derived.MellaRenWithMacros

/**
 * Entry and food members delegate to mellaRenId; this type adds only macrosAmountCalories.
 */
data class MellaRenIdFoodItemIdDerivedDto(
    private val mellaRenId: MellaRenIdFoodItemIdDto,
    override val macrosAmountCalories: MacrosAmountCaloriesDto,
) : MellaRenWithFood by mellaRenId,
    MellaRenWithMacros,
    mellaren.derived.MellaRen {
    /** The entry's macros and calories, as the diary rows show them. */
    override val slot: Macros
        get() = macrosAmountCalories

    /** The logged food item with its amount. */
    override val stockable: FoodItem
        get() = foodItemAmount
}
