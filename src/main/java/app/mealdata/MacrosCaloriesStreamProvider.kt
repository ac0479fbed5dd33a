/*
 * Turns the selected date into a stream of macros and calories for one meal type, which each
 * subclass supplies.
 */
package app.mealdata

import kotlinx.datetime.LocalDate
import com.talvitra.mealtype.MealType
import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import mellaren.derived.MacrosCalories
import kotlin.time.Duration.Companion.milliseconds

abstract class MacrosCaloriesStreamProvider(
		private val selectedDateProvider: SelectedDateProvider,
		private val mellaRenDerivedDao: MacrosCaloriesDao,
) {

	/**
	 * Built in the constructor; the lambda reads mealType only when collected, after the subclass
	 * has set it.
	 */
	val macrosCalories: Flow<MacrosCalories> = buildMacrosStream()

	protected abstract val mealType: MealType

	private fun selectedDateStream(): Flow<LocalDate> {
		return this.selectedDateProvider.selectedDateFlow()
	}

	private fun buildMacrosStream(): Flow<MacrosCalories> {
		// Each new date cancels the prior query; output waits for 250 ms of quiet and skips equal
		// repeats.
		return selectedDateStream()
				.flatMapLatest { date -> mellaRenDerivedDao.getMacrosCaloriesFor(date, mealType) }
				.debounce(250.milliseconds)
				.conflate()
				.distinctUntilChanged()
	}
}
