/*
 * Streams the per-weekday presence map from the body weight repository for the week around the
 * currently selected date. Each new selected date cancels the previous week's query and starts one
 * for that date's week range. Repeated equal maps are dropped, and a slow collector only sees the
 * latest map.
 */
package bodyweight.fetch

import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.model.DayPresence
import dates.DateRanges.weekRangeOf as weekRange
import date.selection.SelectedDateProvider
import java.time.DayOfWeek
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.datetime.LocalDate

@OptIn(ExperimentalCoroutinesApi::class)
internal class PresenceSelectedWeekStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val bodyWeightDao: BodyWeightRepository,
) {
    private val selectedDates: Flow<LocalDate>
        get() = selectedDateProvider.selectedDateFlow()

    private fun createPresenceFlow(): Flow<Map<DayOfWeek, DayPresence>> {
        return selectedDates
            .flatMapLatest { selectedDate ->
                val (weekStart, weekEnd) = weekRange(selectedDate)
                bodyWeightDao.observeWeightsByDay(
                    startDate = weekStart,
                    endDate = weekEnd,
                )
            }
            .distinctUntilChanged()
            .conflate()
    }

    /**
     * The flow is created once, at construction, but each collector runs its own chain over the
     * selected dates.
     */
    val presenceFlow: Flow<Map<DayOfWeek, DayPresence>> = createPresenceFlow()
}
