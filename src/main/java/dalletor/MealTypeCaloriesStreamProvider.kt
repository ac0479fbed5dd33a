/*
 * Streams calories per meal type for the selected local date. Each date change cancels the running
 * query and starts one for the new date. Every result map gains a zero default before it is
 * debounced, deduplicated and conflated.
 */
package dalletor

import app.nutrition.CaloriesDto
import com.talvitra.mealtype.MealType
import database.mellaren.MacrosCaloriesDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import mellaren.derived.Calories
import kotlin.time.Duration.Companion.milliseconds

class MealTypeCaloriesStreamProvider(
   private val selectedLocalDateProvider: SelectedLocalDateProvider,
   private val mellaRenDerivedDao: MacrosCaloriesDao,
){

   val caloriesStream: Flow<Map<MealType, Calories>> = createCaloriesStream()

   private fun createCaloriesStream() =
      selectedLocalDateProvider.localDateStream()
         .flatMapLatest { date -> mellaRenDerivedDao.getCalories(date) }
         .map { mealTypeCaloriesMap ->
            mealTypeCaloriesMap.withZeroDefaults()
         }
         .debounce(250.milliseconds)
         .distinctUntilChanged()
         .conflate()

   // Meal types without saved entries read as zero through getValue.
   private fun Map<MealType, Calories>.withZeroDefaults(): Map<MealType, Calories> =
      withDefault { CaloriesDto(0f) }

}
