/*
 * Follows the selected date and, for each date, that day's entries of all meals grouped by type.
 * When every group is empty, it asks the repository for the entries since that date, one meal type
 * at a time, takes the day of the first entry each returns and labels the latest of those days.
 */
package availability

import app.mellaren.availability.MellaRenAvailabilityProvider
import calendar.state.DayLabel
import calendar.state.DayLabelMapper
import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest

/**
 * While the selected date has no entries in any meal, labels the latest earlier day that has
 * entries; a day with entries, or no earlier day to copy from, gives NoDayLabel.
 */
class AnyMellaRenAvailabilityProvider(
    private val dayLabelMapper: DayLabelMapper,
    private val selectedDateProvider: SelectedDateProvider,
    private val availabilityDao: MellaRenRepository,
) : MellaRenAvailabilityProvider {

    /**
     * Built lazily once; flatMapLatest drops the old date's entries stream as soon as the date
     * changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val mellaRenAvailabilityStream: Flow<DayLabel> by lazy {
        selectedDateProvider.selectedDateFlow()
            .flatMapLatest { date ->
                availabilityDao.observeMealsByType(date).mapLatest { mealEntries ->
                    if (mealEntries.values.any { it.isNotEmpty() }) {
                        DayLabel.NoDayLabel
                    } else {
                        // Example: if the first entry getMealsSince returns for breakfast is dated
                        // the 3rd and for snack the 5th, the label is for the 5th; meal types with
                        // no entry are skipped, and none at all gives NoDayLabel.
                        MealType.entries
                            .mapNotNull { availabilityDao.getMealsSince(date, it).firstOrNull()?.localDate }
                            .maxOrNull()
                            ?.let { dayLabelMapper.toDayLabel(it) }
                            ?: DayLabel.NoDayLabel
                    }
                }
            }
            .distinctUntilChanged()
    }
}
