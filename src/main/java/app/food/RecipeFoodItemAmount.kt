package app.food

/**
 * One ingredient of a recipe: the stored food item and its amount in one portion.
 */
interface RecipeFoodItemAmount : FoodItemIdAmount {

    /**
     * An ingredient as the recipe's ingredient list shows it: its amount as text in the user's
     * unit system, with that unit's label. The food item and its stored amount are the wrapped
     * ingredient's.
     */
    interface RecipeFoodItemAmountDisplayImpl : RecipeFoodItemAmount {
        val amountText: String
        val amountUnitLabel: FoodItem.Amount.AmountUnitLabel

        data class RecipeFoodItemAmountEntry(
            private val foodItemAmount: RecipeFoodItemAmount,
            override val amountText: String,
            override val amountUnitLabel: FoodItem.Amount.AmountUnitLabel,
        ) : RecipeFoodItemAmountDisplayImpl, RecipeFoodItemAmount by foodItemAmount
    }
}
