/*
 * Converts food item amounts between the stored unit and the user's unit system, which is fetched
 * again on every call. The plain Amount overload converts for display: metric is left as is, and
 * every other system goes grams to ounces. The keyed overloads go the other way for storage and
 * rebuild the item with only the amount replaced. Both directions pick their converter from one
 * private provider, so a unit system change applies on the next call.
 */
package app.fooditem.fetch

import app.food.FoodItem
import app.food.FoodItem3
import app.food.FoodItemAmount
import app.food.FoodItemIdAmount
import common.result.ResultSuccess
import unitsystem.UnitSystem
import unitsystem.UnitSystem.Metric
import app.units.conversion.GramToOunceConverter
import app.units.conversion.IdentityConverter
import app.units.conversion.OunceToGramConverter
import app.units.conversion.UnitConverter
import unitsystem.FetchUnitSystemStateUseCase

class FoodItemAmountUnitConverter(
    fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase,
) {
    private val unitConverterProvider: UnitConverterProvider = UnitConverterProvider(fetchUnitSystemStateUseCase)

    private suspend fun getUnitConverter(): UnitConverter = unitConverterProvider.getUnitConverter()

    /**
     * Wraps the converted number in a new Amount.Dto; under metric, IdentityConverter leaves 150
     * as 150.
     */
    private suspend fun convertAmount(amount: FoodItem.Amount): FoodItem.Amount =
        FoodItem.Amount.Dto(
            getUnitConverter()
                .convert(
                    amount.amount,
                ),
        )

    suspend fun convert(foodItemAmount: FoodItem.Amount): FoodItem.Amount = convertAmount(foodItemAmount)

    /**
     * The reverse direction, for storing: an amount entered in the user's unit system becomes
     * grams, the unit meal_entry and recipe rows hold. Everything but the amount is kept.
     */
    suspend fun convert(foodItemIdAmount: FoodItemIdAmount): FoodItemIdAmount =
        FoodItem3.KeyedAmount(foodItemIdAmount, storedAmount(foodItemIdAmount.amount))

    /**
     * Works like the keyed overload, but StoredFoodItemAmount forwards every FoodItem member to
     * the given item and replaces only the amount.
     */
    suspend fun convert(foodItemAmount: FoodItemAmount): FoodItemAmount =
        StoredFoodItemAmount(foodItemAmount, storedAmount(foodItemAmount.amount))

    private suspend fun storedAmount(amount: FoodItem.Amount): FoodItem.Amount =
        FoodItem.Amount.Dto(unitConverterProvider.getStorageConverter().convert(amount.amount))

    /**
     * Class delegation forwards FoodItem members to foodItem, while amount comes from the
     * constructor instead of the wrapped item.
     */
    private data class StoredFoodItemAmount(
        private val foodItem: FoodItem,
        override val amount: FoodItem.Amount,
    ) : FoodItemAmount, FoodItem by foodItem

    /**
     * Holds one instance of each converter and chooses among them on each call from the current
     * unit system.
     */
    private class UnitConverterProvider(
        private val fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase,
    ) {
        private val metricConverter: UnitConverter = IdentityConverter()
        private val imperialConverter: UnitConverter = GramToOunceConverter()
        private val imperialStorageConverter: UnitConverter = OunceToGramConverter()

        suspend fun getUnitConverter(): UnitConverter = selectConverter(getUnitSystem())

        // Metric amounts are stored as entered; imperial ones are entered in ounces.
        suspend fun getStorageConverter(): UnitConverter =
            when (getUnitSystem()) {
                is Metric -> metricConverter
                else -> imperialStorageConverter
            }

        /**
         * Any non-Metric system, not only imperial, gets the grams-to-ounces converter.
         */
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
