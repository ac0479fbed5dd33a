package app.fooditem.fetch

import app.food.FoodItem
import app.result.ResultSuccess
import app.units.UnitSystem
import app.units.UnitSystem.Metric
import app.units.conversion.GramToOunceConverter
import app.units.conversion.IdentityConverter
import app.units.conversion.UnitConverter
import app.units.usecase.FetchUnitSystemStateUseCase

class FoodItemAmountUnitConverter(
    fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase,
) {
    private val unitConverterProvider: UnitConverterProvider = UnitConverterProvider(fetchUnitSystemStateUseCase)

    private suspend fun getUnitConverter(): UnitConverter = unitConverterProvider.getUnitConverter()

    /**
     * The result is always Amount.Value, whatever Amount subtype was passed in.
     */
    private suspend fun convertAmount(amount: FoodItem.Amount): FoodItem.Amount =
        FoodItem.Amount.Value(
            getUnitConverter()
                .convert(
                    amount.amount,
                ),
        )

    suspend fun convert(foodItemAmount: FoodItem.Amount): FoodItem.Amount = convertAmount(foodItemAmount)

    private class UnitConverterProvider(
        private val fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase,
    ) {
        // Both converters are built once and reused across calls.
        private val metricConverter: UnitConverter = IdentityConverter()
        private val imperialConverter: UnitConverter = GramToOunceConverter()

        // The unit system is read on every call, so a setting change applies to the next
        // conversion.
        suspend fun getUnitConverter(): UnitConverter = selectConverter(getUnitSystem())

        // Every system other than Metric gets the gram-to-ounce converter.
        private fun selectConverter(unitSystem: UnitSystem): UnitConverter =
            when (unitSystem) {
                is Metric -> metricConverter
                else -> imperialConverter
            }

        // Falls back to metric when the unit system state is not available.
        private suspend fun getUnitSystem(): UnitSystem =
            when (val result = fetchUnitSystemStateUseCase()) {
                is ResultSuccess<UnitSystem> -> result.value
                else -> Metric
            }
    }
}
