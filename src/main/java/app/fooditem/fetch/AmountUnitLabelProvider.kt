/*
 * Picks the amount unit label from the current unit system. The two gram strings are read from
 * resources once, when the provider is built. Metric, and any non-success result from the use
 * case, gives the singular string. Every other unit system gives the plural one.
 */
package app.fooditem.fetch

import android.content.Context
import app.food.FoodItem
import common.result.ResultSuccess as Success
import unitsystem.UnitSystem
import unitsystem.FetchUnitSystemStateUseCase
import com.talvitra.R

class AmountUnitLabelProvider(
    context: Context,
    private val fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase
) {
    private val singularLabel = context.getString(R.string.common_gram)
    private val pluralLabel = context.getString(R.string.common_grams)

    // Falls back to metric when no unit system state is available.
    private suspend fun fetchUnitSystem(): UnitSystem {
        return when (val unitSystemState = fetchUnitSystemStateUseCase()) {
            is Success -> unitSystemState.value
            else -> UnitSystem.Metric
        }
    }

    suspend fun getAmountLabel(): FoodItem.Amount.AmountUnitLabel? {
        // The chosen string is wrapped in an AmountUnitLabel.Dto, which is what callers get back.
        return when (fetchUnitSystem()) {
            is UnitSystem.Metric -> singularLabel
            else -> pluralLabel
        }.let { FoodItem.Amount.AmountUnitLabel.Dto(it) }
    }
}
