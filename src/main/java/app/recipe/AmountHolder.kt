package app.recipe

import app.food.FoodItem

/**
 * The amount of one food item in one portion of a recipe.
 */
interface AmountHolder {
    val amount: FoodItem.Amount

    /**
     * An ingredient's amount per portion as the recipe screens show it: the text of the amount in
     * the user's unit system, and that unit's label. [amount] stays the stored one (grams).
     */
    interface IngredientAmount : AmountHolder {
        val amountText: String
        val amountUnitLabel: FoodItem.Amount.AmountUnitLabel

        data class RecipeFoodItemDisplayableImpl(
            private val amountPerServing: AmountHolder,
            override val amountText: String,
            override val amountUnitLabel: FoodItem.Amount.AmountUnitLabel,
        ) : IngredientAmount, AmountHolder by amountPerServing
    }
}
