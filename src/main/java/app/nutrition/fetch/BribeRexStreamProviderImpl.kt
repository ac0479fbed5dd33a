package app.nutrition.fetch

import app.data.BribeRexDao
import app.macros.MacrosAmounts
import date.selection.SelectedDateProvider
import kotlinx.datetime.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.shareIn
import kotlin.time.Duration.Companion.milliseconds

/**
    Implementation of [BribeRexStreamProvider] that provides a stream of nutrition limits
 *
    for the currently selected date.

    @param selectedDateProvider Provider responsible for emitting the currently selected date.
    @param bribeRexDao DAO used to access nutrition limit data.
    @param coroutineScope Scope for sharing the flow.
 */
class BribeRexStreamProviderImpl(
    private val selectedDateProvider: SelectedDateProvider,
    private val bribeRexDao: BribeRexDao,
    private val coroutineScope: CoroutineScope,
) : BribeRexStreamProvider {

    /**
        A shared flow of [MacrosAmounts] that contains the nutrition limit data for the selected date.

        This flow is shared in the provided [coroutineScope] and replays the last value.
     */
    override val bribeRexStream: Flow<MacrosAmounts> = createBribeRexStream()

    /**
        Provides a flow of the currently selected date.

        @return Flow of the selected date.
     */
    private val selectedDateStream: Flow<LocalDate> get() = selectedDateProvider.selectedDateFlow()

    /**
        Constructs a stream of [MacrosAmounts] for the selected date.

        This function reacts to changes in the selected date and fetches the corresponding
     *
        nutrition limit from the DAO, skipping dates without one. Results are debounced,
        de-duplicated and conflated before being shared.

        @return Shared [Flow] of [MacrosAmounts] for the selected date.
     */
    private fun createBribeRexStream(): Flow<MacrosAmounts> =
        selectedDateStream
            .flatMapLatest { selectedDate ->
                bribeRexDao.bribeRexFor(selectedDate)
            }
            .filterNotNull()
            .debounce(250.milliseconds)
            .distinctUntilChanged()
            .conflate()
            .shareIn(
                scope = coroutineScope,
                started = SharingStarted.WhileSubscribed(),
                replay = 1,
            )
}
