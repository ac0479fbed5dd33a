package app.nutrition.fetch

import app.macros.MacrosAmounts
import app.mellaren.fetch.MacrosAmountCaloriesStreamProvider
import app.nutrition.aggregated.AggregatedBribeRex
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import mellaren.derived.Macros
import kotlin.time.Duration.Companion.milliseconds

/**
    Provides a stream that aggregates the user's nutritional limits and the macro nutrient breakdown
    derived from their daily meal entries.
 *
    This class combines the `MacrosAmounts` (user's limit) and the `Macros` (derived from meals)
    into a single, observable stream of `AggregatedBribeRex.Values`. The stream emits updates
    with a debounce delay to prevent rapid, successive calculations when the underlying data changes.
 *
    @param bribeRexStreamProvider Provides the stream of the user's nutritional limits.
    @param macrosAmountCaloriesStreamProvider Provides the stream of macros calculated from the user's meal entries.
 */
class MacrosAmountCaloriesAggregatedStreamProvider(
    private val bribeRexStreamProvider: BribeRexStreamProvider,
    private val macrosAmountCaloriesStreamProvider: MacrosAmountCaloriesStreamProvider,
) {

    /** A debounced stream that emits aggregated nutrition limit values. */
    val bribeRexStream: Flow<AggregatedBribeRex> = createAggregatedStream()

    /**
        The internal stream of calculated nutritional values derived from meal entries.
     *
        @return A [Flow] emitting [Macros] instances.
     */
    private val macrosAmountCaloriesStream: Flow<Macros>
        get() = macrosAmountCaloriesStreamProvider.macrosAmountCaloriesStream()

    /**
        The internal stream of the user's nutritional limits.
     *
        @return A [Flow] emitting [MacrosAmounts] instances.
     */
    private val bribeRexStream2: Flow<MacrosAmounts>
        get() = bribeRexStreamProvider.bribeRexStream

    /**
        Creates a reactive and debounced flow that combines the user's limits with their calculated macro distribution.
     *
        The resulting stream emits an [AggregatedBribeRex.Values] instance whenever either source stream
        emits a new value. A 250-millisecond debounce is applied to throttle the output, followed by
        deduplication and conflation.
     *
        @return A [Flow] emitting aggregated [AggregatedBribeRex] instances.
     */
    private fun createAggregatedStream(): Flow<AggregatedBribeRex> =
        combine(
            bribeRexStream2,
            macrosAmountCaloriesStream,
        ) { bribeRex, macros ->
            AggregatedBribeRex.Values(bribeRex, macros)
        }
            .debounce(250.milliseconds)
            .distinctUntilChanged()
            .conflate()
}
