/*
 * Turns meal entries into displayable entries: each entry's stockable amount is converted for the
 * current unit system, formatted into a label and wrapped with a unit label in a Dto around the
 * original entry. The unit system is fetched again for each entry.
 */
package mellaren.derived

import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.FoodItem.Amount
import app.food.FoodItemAmountFormatter
import app.food.FoodItemAmountUnitLabelProvider
import common.result.ResultSuccess
import unitsystem.UnitSystem
import app.units.conversion.GramToOunceConverter
import app.units.conversion.IdentityConverter
import app.units.conversion.UnitConverter
import unitsystem.FetchUnitSystemStateUseCase

class MellaRenDisplayableProducer(
    private val fetchUnitSystemStateUseCase: FetchUnitSystemStateUseCase,
    private val foodItemAmountFormatter: FoodItemAmountFormatter,
    private val foodItemAmountUnitLabelProvider: FoodItemAmountUnitLabelProvider
) {
    private val defaultFormatter = GramToOunceConverter()
    private val alternateFormatter = IdentityConverter()

    private suspend fun convertAmount(amount: Amount): Amount {
        val unitSystem = fetchUnitSystem()
        val converted = formatterFor(unitSystem).convert(amount.amount)
        return Amount.Dto(converted)
    }

    private suspend fun toDisplayable(mellaRen: MellaRen): MellaRen.MellaRenDisplayable {
        // The cast throws unless stockable is a FoodItemAmount, so every entry passed in must
        // carry one.
        val amount = (mellaRen.stockable as FoodItemAmount).amount
        val convertedAmount = convertAmount(amount)
        val amountLabel = foodItemAmountFormatter.format(convertedAmount)
        // The provider takes no argument, so this label cannot vary between entries.
        val amountUnitLabel = foodItemAmountUnitLabelProvider.provide()
        return MellaRen.MellaRenDisplayable.Dto(mellaRen, amountLabel, amountUnitLabel)
    }

    suspend fun toDisplayables(mealEntries: List<MellaRen>): List<MellaRen.MellaRenDisplayable> {
        // Entries are handled one after another, in input order; an empty list returns empty
        // without fetching the unit system.
        return mealEntries.map { toDisplayable(it) }
    }

    private fun formatterFor(unitSystem: UnitSystem): UnitConverter {
        // Metric keeps the amount unchanged; any other system converts grams to ounces.
        return when (unitSystem) {
            is UnitSystem.Metric -> alternateFormatter
            else -> defaultFormatter
        }
    }

    // Falls back to metric when the unit system state could not be fetched.
    private suspend fun fetchUnitSystem(): UnitSystem {
        return when (val result = fetchUnitSystemStateUseCase()) {
            is ResultSuccess -> result.value
            else -> UnitSystem.Metric
        }
    }
}
