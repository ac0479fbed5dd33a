/*
 * Turns each emission of the presenter's unit system states into an amount unit label. It does not
 * use the emitted value; it asks the label provider, which reads the unit system itself.
 */
package app.fooditem.fetch

import app.food.FoodItem
import unitsystem.UnitSystemStatePresenter
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest

@OptIn(ExperimentalCoroutinesApi::class)
class AmountUnitLabelStreamProvider(
    private val unitSystemStatePresenter: UnitSystemStatePresenter,
    private val amountUnitLabelProvider: AmountUnitLabelProvider,
) {
    val amountUnitLabelStream = createAmountUnitLabelStream()

    private fun createAmountUnitLabelStream(): Flow<FoodItem.Amount.AmountUnitLabel?> {
        // mapLatest cancels a lookup still running when a new state arrives. distinctUntilChanged
        // drops repeated labels, and conflate lets slow collectors skip to the newest.
        return unitSystemStatePresenter.unitSystemStates
            .mapLatest { amountUnitLabelProvider.getAmountLabel() }
            .distinctUntilChanged()
            .conflate()
    }
}
