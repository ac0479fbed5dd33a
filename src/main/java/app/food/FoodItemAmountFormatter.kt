package app.food

import java.text.NumberFormat

/**
 * Formats an amount for display in the device's locale, with at most one decimal: 50.0 shows as
 * "50", 12.25 as "12.3".
 */
class FoodItemAmountFormatter {

    fun format(foodItemAmount: FoodItem.Amount): String =
        NumberFormat.getNumberInstance().apply {
            minimumFractionDigits = 0
            maximumFractionDigits = 1
        }.format(foodItemAmount.amount)

    /**
     * Formats the size of one serving the same way, as the amount field shows it.
     */
    fun format(foodItemAmount: FoodItem.Serving): String =
        format(FoodItem.Amount.Dto(foodItemAmount.servingSize))
}
