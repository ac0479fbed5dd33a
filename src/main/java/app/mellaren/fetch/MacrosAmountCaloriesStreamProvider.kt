package app.mellaren.fetch

import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.shareIn
import mellaren.derived.Macros

class MacrosAmountCaloriesStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val mellaRenFoodItemDao: MellaRenRepository,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * flatMapLatest drops the previous day's query when the date changes. shareIn replays one,
     * so a new subscriber gets the day's amounts at once. Upstream stops when the last subscriber
     * leaves.
     */
    private val amountCaloriesStream: Flow<Macros> =
        selectedDateProvider.selectedDateFlow()
            .flatMapLatest { date ->
                mellaRenFoodItemDao.observeDaySummary(date)
            }
            .distinctUntilChanged()
            .conflate()
            .shareIn(
                coroutineScope,
                started = SharingStarted.WhileSubscribed(),
                replay = 1,
            )

    fun macrosAmountCaloriesStream(): Flow<Macros> {
        return amountCaloriesStream
    }
}
