/*
 * Streams protein, carbs and fats calories per meal type for the selected local date. Each date
 * change cancels the running query and starts one for the new date. Each result map gains an
 * all-zero default and is then debounced, deduplicated and conflated.
 */
package dalletor

import app.nutrition.MacrosCaloriesDto
import com.talvitra.mealtype.MealType
import database.mellaren.MacrosCaloriesDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import mellaren.derived.MacrosCalories
import kotlin.time.Duration.Companion.milliseconds

class MealTypeMacrosCaloriesStreamProvider(
   private val selectedLocalDateProvider: SelectedLocalDateProvider,
   private val mellaRenDerivedDao: MacrosCaloriesDao,
){

   val macrosCaloriesStream: Flow<Map<MealType, MacrosCalories>> = createMacrosCaloriesStream()

   private fun createMacrosCaloriesStream(): Flow<Map<MealType, MacrosCalories>> =
      selectedLocalDateProvider.localDateStream()
         .flatMapLatest { date -> mellaRenDerivedDao.getMacrosCalories(date) }
         .map { mealTypeCaloriesMap ->
            mealTypeCaloriesMap.withZeroDefaults()
         }
         .debounce(250.milliseconds)
         .distinctUntilChanged()
         .conflate()

   // Meal types without saved entries read as zero through getValue.
   private fun Map<MealType, MacrosCalories>.withZeroDefaults(): Map<MealType, MacrosCalories> =
      withDefault {
         // Absent meal types read as this value only through getValue. Plain get or indexing still
         // returns null.
         MacrosCaloriesDto(
            proteinCalories = 0f,
            carbsCalories = 0f,
            fatsCalories = 0f,
         )
      }

}
