/*
 * Maps the selected date to a stream of availability states. Each new date switches to that date's
 * meal query and cancels the previous one, and a state is emitted only when it differs from the
 * last.
 */
package availability

import calendar.state.AvailabilityState
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * Available while the selected date has meal entries, Unavailable while it has none.
 */
class SelectedDateAvailabilityProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val availabilityDao: MellaRenRepository,
) {

    @OptIn(ExperimentalCoroutinesApi::class)
    val availabilityStream: Flow<AvailabilityState> by lazy {
        // A date is Available as soon as any meal type holds at least one entry; an empty map, or
        // one whose lists are all empty, gives Unavailable.
        selectedDateProvider.selectedDateFlow()
            .flatMapLatest { date -> availabilityDao.observeMealsByType(date) }
            .map { mealEntries ->
                if (mealEntries.values.any { it.isNotEmpty() }) AvailabilityState.Available else AvailabilityState.Unavailable
            }
            .distinctUntilChanged()
    }
}
