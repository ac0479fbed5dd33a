/*
 * Streams derived meal data per meal type for the selected local date. flatMapLatest switches to a
 * new query on each date change. Missing meal types get an all-zero MealDataDerivedDto through
 * getValue. Debounce, distinctUntilChanged and conflate then limit what collectors receive.
 */
package dalletor

import app.nutrition.MealDataDerivedDto
import app.nutrition.MealDataDerivedDto.CarbsDto
import app.nutrition.MealDataDerivedDto.FatsDto
import app.nutrition.MealDataDerivedDto.MealCaloriesDto
import app.nutrition.MealDataDerivedDto.ProteinDto
import com.talvitra.mealtype.MealType
import database.mellaren.MacrosCaloriesDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import mellaren.derived.MealDataDerived
import kotlin.time.Duration.Companion.milliseconds

class MealTypeMealDataDerivedStreamProvider(
   private val selectedLocalDateProvider: SelectedLocalDateProvider,
   private val mellaRenDerivedDao: MacrosCaloriesDao,
){

   val mealDataDerivedStream: Flow<Map<MealType, MealDataDerived>> =
      createMealDataDerivedStream()

   private fun createMealDataDerivedStream() =
      selectedLocalDateProvider.localDateStream()
         .flatMapLatest { date -> mellaRenDerivedDao.getMealDataDerived(date) }
         .map { it.withZeroDefaults() }
         .debounce(250.milliseconds)
         .distinctUntilChanged()
         .conflate()

   // Meal types without saved entries read as zero through getValue.
   private fun Map<MealType, MealDataDerived>.withZeroDefaults(): Map<MealType, MealDataDerived> =
      withDefault {
         MealDataDerivedDto(
            calories = MealCaloriesDto(0f),
            protein = ProteinDto(0f, 0f),
            carbs = CarbsDto(0f, 0f),
            fats = FatsDto(0f, 0f),
         )
      }

}
