/*
 * Streams the macros and calories total for the selected date. When the date changes, it swaps to
 * a new DAO observation and drops the old one.
 */
package app.mellaren.fetch

import kotlinx.datetime.LocalDate
import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import mellaren.derived.MacrosCalories
import kotlin.time.Duration.Companion.milliseconds

/**
 * flatMapLatest is an experimental coroutines API, so this opt-in is required.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MacrosCaloriesSelectedDateStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val mellaRenDerivedDao: MacrosCaloriesDao,
) {
    private val selectedDateStream: Flow<LocalDate>
        get() = selectedDateProvider.selectedDateFlow()

    val macrosCaloriesSelectedDateStream: Flow<MacrosCalories> =
        createMacrosCaloriesSelectedDateStream()

    private fun createMacrosCaloriesSelectedDateStream(): Flow<MacrosCalories> {
        // If the date changes again within 250 ms, the earlier date's total is never emitted. A
        // total equal to the last one is dropped.
        return selectedDateStream.flatMapLatest { date ->
            mellaRenDerivedDao.observeMacrosCalories(date)
        }
            .debounce(250.milliseconds)
            .distinctUntilChanged()
            .conflate()
    }
}
