/*
 * Streams calories for one meal type on the selected day: each new date switches to the
 * repository's observation for that day. Subclasses only supply the meal type.
 */
package app.mellaren.calories

import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlin.time.Duration.Companion.milliseconds
import mellaren.derived.Calories

abstract class BaseCaloriesStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val mellaRenFoodItemDao: MellaRenRepository,
) : CaloriesStreamProvider {

    protected abstract val mealType: MealType

    /**
     * A 250 ms debounce lets bursts settle, equal consecutive values are dropped, and slow
     * collectors get only the newest. The meal type is read inside the lambda, after subclass
     * construction.
     */
    override val caloriesStream: Flow<Calories> = selectedDateProvider.selectedDateFlow()
        .flatMapLatest { date ->
            mellaRenFoodItemDao.observeMealsForDay(
                localDate = date,
                mellaRenType = mealType,
            )
        }
        .debounce(250.milliseconds)
        .distinctUntilChanged()
        .conflate()
}
