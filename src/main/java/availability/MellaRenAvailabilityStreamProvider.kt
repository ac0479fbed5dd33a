/*
 * Applies the availability rule per meal rather than over all meals. The abstract base follows the
 * selected date and watches that date's entries of one meal type. When there are none, it labels
 * the day of the first entry getMealsSince returns for that type. Four subclasses fix the meal
 * type, and each also implements one marker interface, so the four providers differ in type as
 * well as in meal.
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
 * While [mealType] has no entries on the selected date, labels the latest earlier day that has
 * entries of that meal; a meal that has entries, or no earlier day to copy from, gives NoDayLabel.
 */
abstract class MellaRenAvailabilityStreamProvider(
    private val dayLabelMapper: DayLabelMapper,
    private val selectedDateProvider: SelectedDateProvider,
    private val availabilityDao: MellaRenRepository,
) : MellaRenAvailabilityProvider {

    /**
     * Read inside the lazy flow each time the entries change; the four subclasses return a
     * constant.
     */
    protected abstract val mealType: MealType

    /**
     * Re-evaluated on every change of the selected day's entries of this meal.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val mellaRenAvailabilityStream: Flow<DayLabel> by lazy {
        // flatMapLatest cancels the previous date's entries stream when the date changes, so a
        // label never comes from an old date.
        selectedDateProvider.selectedDateFlow()
            .flatMapLatest { date ->
                availabilityDao.observeMealItems(date, mealType).mapLatest { mealEntries ->
                    if (mealEntries.isNotEmpty()) {
                        // The meal already has entries on this day, so there is nothing to copy
                        // from.
                        DayLabel.NoDayLabel
                    } else {
                        // Only the first entry returned is used, with no comparison across meal
                        // types; distinctUntilChanged below drops a repeat of the same label.
                        availabilityDao.getMealsSince(date, mealType).firstOrNull()
                            ?.let { dayLabelMapper.toDayLabel(it.localDate) }
                            ?: DayLabel.NoDayLabel
                    }
                }
            }
            .distinctUntilChanged()
    }

    /**
     * Markers with no members of their own; each subclass below implements exactly one, pairing it
     * with its meal type.
     */
    interface Breakfast : MellaRenAvailabilityProvider
    interface Lunch : MellaRenAvailabilityProvider
    interface Dinner : MellaRenAvailabilityProvider
    interface Snack : MellaRenAvailabilityProvider
}

class BreakfastMellaRenAvailabilityStreamProvider(
    dayLabelMapper: DayLabelMapper,
    selectedDateProvider: SelectedDateProvider,
    availabilityDao: MellaRenRepository,
) : MellaRenAvailabilityStreamProvider(dayLabelMapper, selectedDateProvider, availabilityDao),
    MellaRenAvailabilityStreamProvider.Breakfast {
    /**
     * Pairs the Breakfast marker with MealType.BREAKFAST; the other three subclasses follow the
     * same pattern.
     */
    override val mealType: MealType get() = MealType.BREAKFAST
}

class LunchMellaRenAvailabilityStreamProvider(
    dayLabelMapper: DayLabelMapper,
    selectedDateProvider: SelectedDateProvider,
    availabilityDao: MellaRenRepository,
) : MellaRenAvailabilityStreamProvider(dayLabelMapper, selectedDateProvider, availabilityDao),
    MellaRenAvailabilityStreamProvider.Lunch {
    /**
     * LUNCH, matching the Lunch marker this class implements.
     */
    override val mealType: MealType get() = MealType.LUNCH
}

class DinnerMellaRenAvailabilityStreamProvider(
    dayLabelMapper: DayLabelMapper,
    selectedDateProvider: SelectedDateProvider,
    availabilityDao: MellaRenRepository,
) : MellaRenAvailabilityStreamProvider(dayLabelMapper, selectedDateProvider, availabilityDao),
    MellaRenAvailabilityStreamProvider.Dinner {
    /**
     * DINNER, matching the Dinner marker this class implements.
     */
    override val mealType: MealType get() = MealType.DINNER
}

class SnackMellaRenAvailabilityStreamProvider(
    dayLabelMapper: DayLabelMapper,
    selectedDateProvider: SelectedDateProvider,
    availabilityDao: MellaRenRepository,
) : MellaRenAvailabilityStreamProvider(dayLabelMapper, selectedDateProvider, availabilityDao),
    MellaRenAvailabilityStreamProvider.Snack {
    /**
     * SNACK pairs with the Snack marker; another meal type would need its own subclass and marker.
     */
    override val mealType: MealType get() = MealType.SNACK
}
