package app.food

import android.content.Context
import com.talvitra.R
import common.result.ResultSuccess
import unitsystem.FetchUnitSystemStateUseCase
import unitsystem.UnitSystem

/**
 * The unit label shown beside food amounts: grams for the metric system, ounces for the imperial
 * one. Falls back to grams when no unit system was chosen.
 */
class FoodItemAmountUnitLabelProvider(
    private val context: Context,
    private val fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase,
) {
    suspend fun provide(): FoodItem.Amount.AmountUnitLabel {
        val unitSystem = when (val result = fetchUnitSystemStateUseCase()) {
            is ResultSuccess -> result.value
            else -> UnitSystem.Metric
        }
        val label = when (unitSystem) {
            UnitSystem.Metric -> R.string.diary_amount_unit_grams
            UnitSystem.Imperial -> R.string.diary_amount_unit_ounces
        }
        return FoodItem.Amount.AmountUnitLabel.Dto(context.getString(label))
    }
}
