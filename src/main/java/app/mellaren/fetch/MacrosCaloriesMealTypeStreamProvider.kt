/*
 * Streams a map from meal type to macros and calories for the selected date. It re-queries the DAO
 * whenever the date changes, drops the previous day's query, and smooths bursts before emitting.
 */
package app.mellaren.fetch

import kotlinx.datetime.LocalDate
import com.talvitra.mealtype.MealType
import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import mellaren.derived.MacrosCalories
import kotlin.time.Duration.Companion.milliseconds

class MacrosCaloriesMealTypeStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val mellaRenDerivedDao: MacrosCaloriesDao,
) {
    /**
     * As a getter, this calls selectedDateFlow on each read, which happens once here, at
     * construction.
     */
    private val selectedDateStream: Flow<LocalDate>
        get() = selectedDateProvider.selectedDateFlow()

    /**
     * Built once at construction and not shared, so each collector starts its own date and DAO
     * subscription.
     */
    val macrosCaloriesMealTypeStream: Flow<Map<MealType, MacrosCalories>> =
        createMacrosCaloriesMealTypeStream()

    private fun createMacrosCaloriesMealTypeStream(): Flow<Map<MealType, MacrosCalories>> {
        // Debounce emits a map only after 250 ms with no newer one, so maps at 0 and 100 ms yield
        // only the second, at 350 ms. Equal maps are then dropped.
        return selectedDateStream.flatMapLatest { date ->
            mellaRenDerivedDao.getMacrosCalories(date)
                .map { map -> map.withDefaults() }
        }
            .debounce(250.milliseconds)
            .distinctUntilChanged()
            .conflate()
    }

    // Meal types without entries read as zero macros.
    private fun Map<MealType, MacrosCalories>.withDefaults(): Map<MealType, MacrosCalories> {
        // The default applies only through getValue, while get and iteration still see only the
        // stored keys.
        return withDefault {
            MacrosCalories.Macros(
                proteins = 0.0f,
                carbs = 0.0f,
                fats = 0.0f,
            )
        }
    }
}
