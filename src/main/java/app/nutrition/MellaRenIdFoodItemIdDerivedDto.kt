package app.nutrition

import app.meal.entry.MellaRen
import app.meal.entry.MellaRenWithFood
import mellaren.derived.MellaRenWithMacros

/**
 * Entry and food members delegate to mellaRenId; this type adds only macrosAmountCalories.
 */
data class MellaRenIdFoodItemIdDerivedDto(
    private val mellaRenId: MellaRenIdFoodItemIdDto,
    override val macrosAmountCalories: MacrosAmountCaloriesDto,
) : MellaRenWithFood by mellaRenId,
    MellaRenWithMacros
