package app.selecteddate

import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.datetime.LocalDate
import unitsystem.UnitSystem
import unitsystem.UnitSystemStatePresenter

/**
 * Streams the selected date together with the chosen unit system, so that what is read for the
 * date is read (and converted) again when either of them changes.
 */
class MealDataDependencies(
    private val selectedDateProvider: SelectedDateProvider,
    private val unitSystemStatePresenter: UnitSystemStatePresenter,
) {

    /**
     * The selected date and the unit system its values are shown in.
     */
    data class SelectedDateUnitSystem(
        val localDate: LocalDate,
        val unitSystem: UnitSystem,
    ) {
        fun date(): LocalDate = localDate
    }

    /**
     * Emits once both inputs have emitted, then on every change of either.
     */
    operator fun invoke(): Flow<SelectedDateUnitSystem> =
        combine(
            selectedDateProvider.selectedDateFlow(),
            unitSystemStatePresenter.unitSystemFlow(),
        ) { localDate, unitSystem ->
            SelectedDateUnitSystem(localDate, unitSystem)
        }.distinctUntilChanged()
}
