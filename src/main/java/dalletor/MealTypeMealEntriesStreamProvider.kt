/*
 * Turns the selected date into a live map from meal type to displayable meal entries. Each date
 * from the date stream starts a repository observation for that date. The map it emits is
 * converted entry by entry and padded. The result is debounced, deduplicated and conflated before
 * collectors see it.
 */
package dalletor

import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlin.time.Duration.Companion.milliseconds
import mellaren.derived.MellaRen
import mellaren.derived.MellaRenDisplayableProducer

class MealTypeMealEntriesStreamProvider(
	private val selectedLocalDateProvider: SelectedLocalDateProvider,
	private val mellaRenDisplayableProducer: MellaRenDisplayableProducer,
	private val mellaRenFoodItemDao: MellaRenRepository,
) {
	/**
	 * Each meal type's list is converted on its own, and keys are kept as they are, so a meal type
	 * missing from the repository map is still missing here.
	 */
	private suspend fun Map<MealType, List<MellaRen>>.displayable(): Map<MealType, List<MellaRen.MellaRenDisplayable>> {
		return this.mapValues { (_, mealEntries) ->
			mellaRenDisplayableProducer.toDisplayables(mealEntries)
		}
	}

	// Meal types without entries read as empty lists through getValue().
	private fun Map<MealType, List<MellaRen.MellaRenDisplayable>>.pad(): Map<MealType, List<MellaRen.MellaRenDisplayable>> {
		return this.withDefault { emptyList() }
	}

	/**
	 * The flow is cold, so each collector runs the whole pipeline again, with its own repository
	 * observation.
	 */
	@OptIn(ExperimentalCoroutinesApi::class)
	val mealTypeMealEntriesStream: Flow<Map<MealType, List<MellaRen.MellaRenDisplayable>>> =
		drawMealEntries()

	@OptIn(ExperimentalCoroutinesApi::class)
	private fun drawMealEntries(): Flow<Map<MealType, List<MellaRen.MellaRenDisplayable>>> {
		// A new date cancels the previous date's observation, and a newer map cancels a conversion
		// still running. Then debounce waits for 250 ms without updates, so a burst of maps yields
		// only the last one.
		return selectedLocalDateProvider.localDateStream().flatMapLatest { localDate ->
			mellaRenFoodItemDao.observeMealsByType(localDate)
		}.mapLatest { mealTypeMealEntries ->
			mealTypeMealEntries.displayable().pad()
		}.debounce(250.milliseconds)
		.distinctUntilChanged()
		.conflate()
	}
}
