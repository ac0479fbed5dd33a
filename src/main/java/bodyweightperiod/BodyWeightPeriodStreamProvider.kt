package bodyweightperiod

import app.bodyweight.db.BodyWeightRepository
import com.talvitra.bodyweight.BodyWeight
import date.selection.SelectedDateProvider
import dates.DateRanges
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.datetime.LocalDate

/**
 * The readings of the chosen period, oldest first: the period that ends with the selected date
 * (a week is that date and the six days before it). A new date or period cancels the previous
 * query.
 */
class BodyWeightPeriodStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    val selectedObservationPeriodProvider: SelectedObservationPeriodProvider,
    private val bodyWeightDao: BodyWeightRepository,
) {
    /**
     * The first and last date of the period that ends on the selected date.
     */
    fun periodBoundsStream(): Flow<Pair<LocalDate, LocalDate>> =
        combine(
            selectedDateProvider.selectedDateFlow(),
            selectedObservationPeriodProvider.periodStream(),
        ) { selectedDate, periodFilter ->
            DateRanges.periodRangeOf(selectedDate, periodFilter.period)
        }

    fun periodStream(): Flow<List<BodyWeight>> =
        periodBoundsStream()
            .flatMapLatest { (startDate, endDate) ->
                bodyWeightDao.observeBodyWeightsBetween(startDate, endDate)
            }
            .distinctUntilChanged()
            .conflate()
}
