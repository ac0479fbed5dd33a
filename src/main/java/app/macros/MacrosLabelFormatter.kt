/*
 * Turns MacrosAmounts into MacrosAmountLabels by formatting each macro amount through a format
 * string from Android resources.
 */
package app.macros

import android.content.Context
import com.talvitra.R

public class MacrosLabelFormatter(
    private val context: Context
) {

    /**
     * Read again on every access and used three times per call, so each label uses the current
     * resource value, which must accept one Int argument.
     */
    private val labelFormat: String
        get() {
            return context.getString(R.string.amount)
        }

    public fun toLabeledAmounts(macrosAmountCalories: MacrosAmounts): MacrosAmountLabels {
        // toInt truncates toward zero, so 12.9 is labeled as 12.
        val proteinAmountLabel = labelFormat.format(macrosAmountCalories.proteinAmount.toInt())
        val carbsAmountLabel = labelFormat.format(macrosAmountCalories.carbsAmount.toInt())
        val fatsAmountLabel = labelFormat.format(macrosAmountCalories.fatsAmount.toInt())
        return MacrosAmountLabels.create(
            macrosAmountCalories = macrosAmountCalories,
            proteinAmountLabel = proteinAmountLabel,
            carbsAmountLabel = carbsAmountLabel,
            fatsAmountLabel = fatsAmountLabel
        )
    }

}
