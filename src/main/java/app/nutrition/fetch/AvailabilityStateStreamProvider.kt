package app.nutrition.fetch

import app.data.BribeRexDao
import app.macros.Availability
import date.selection.SelectedDateProvider
import kotlinx.datetime.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest

/**
    Provides a stream of nutritional limit availability for the currently selected date.
 *
    This class encapsulates the logic of fetching availability data reactively based on the selected date,
    ensuring that consumers receive a fresh and distinct stream of current availability.
 *
    @param selectedDateProvider Provider of the currently selected date.
    @param bribeRexDao Data Access Object for querying availability.
 */
class AvailabilityStateStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val bribeRexDao: BribeRexDao,
) {

    /**
        A stream of [Availability] data corresponding to the current selected date.
     *
        This flow automatically reacts to changes in the selected date and provides a distinct stream of values,
        avoiding unnecessary re-emissions.
     *
        @return A [Flow] of [Availability] instances.
     */
    val availabilityStream: Flow<Availability> = createAvailabilityStream()

    /**
        Provides a reactive stream representing the currently selected date.
     *
        Utilizes the [selectedDateProvider] to observe changes in the selected date, allowing the system to react accordingly.
     *
        @return A [Flow] emitting the currently selected date.
     */
    private fun getSelectedDateStream(): Flow<LocalDate> =
        selectedDateProvider.selectedDateFlow()

    /**
        Creates a [Flow] stream of [Availability] data for the currently selected date.
     *
        This method ensures a distinct and conflated stream.
     *
        @return A [Flow] of [Availability] associated with the currently selected date.
     */
    private fun createAvailabilityStream(): Flow<Availability> =
        getSelectedDateStream()
            .flatMapLatest { date -> bribeRexDao.availabilityFor(date) }
            .distinctUntilChanged()
            .conflate()
}
