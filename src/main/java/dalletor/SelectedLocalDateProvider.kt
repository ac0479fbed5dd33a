/*
 * Supplies the date whose meal entries are observed. It combines the externally selected date with
 * a date set locally through setLocalDate. Each selected date is normalised and paired with the
 * latest local value, and the earlier of the two is kept. The entries for that date are then
 * observed, and the last element of each list is emitted.
 */
package dalletor

import database.mellaren.AvailabilitySchedulers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import date.selection.SelectedDateProvider

class SelectedLocalDateProvider(
	private val selectedDateProvider: SelectedDateProvider,
	private val mellaRenDao: AvailabilitySchedulers,
) {
	private fun currentDate(): LocalDate {
		return this.selectedDateProvider.selectedDate
	}
	private fun initialLocalDate(): LocalDate = currentDate().atStartOfDay()
	/**
	 * The state flow holds this value from construction, so combine can emit as soon as the first
	 * selected date arrives.
	 */
	private val localDateState: MutableStateFlow<LocalDate> = MutableStateFlow(initialLocalDate())

	/**
	 * Returns the earlier of the two dates, and thisDate when they are equal. With day 5 and day
	 * 3, isAfter is true, so day 3 is returned.
	 */
	private fun pickLaterDate(thisDate: LocalDate, localDate: LocalDate): LocalDate
	{
		val selectedDate = thisDate.toJavaLocalDate()
		val javaLocalDate = localDate.toJavaLocalDate()

		val maxDate = when (selectedDate.isAfter(javaLocalDate)) {
			true -> {
				localDate
			}
			else -> {
				thisDate
			}
		}

		return maxDate
	}

	@OptIn(ExperimentalCoroutinesApi::class)
	fun localDateStream(): Flow<LocalDate> = selectedDateProvider.selectedDateFlow()
		.mapLatest {
			it.atStartOfDay()
		}
		.combine(localDateState) { currentSelectedDate, localDate ->
			pickLaterDate(currentSelectedDate, localDate)
		}.flatMapLatest { date ->
			mellaRenDao.observeMealEntries(date).mapLatest {
				it.lastOrNull()
			}.filterNotNull()
		}

	/**
	 * A state flow ignores a value equal to its current one, so only a changed date starts a new
	 * combination.
	 */
	fun setLocalDate(localDate: LocalDate)
	{
		localDateState.value = localDate
	}
}
