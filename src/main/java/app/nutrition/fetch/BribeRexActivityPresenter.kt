package app.nutrition.fetch

import app.activityrecord.fetch.CompensationStateDerivedStreamProvider
import app.macros.MacrosAmounts
import app.nutrition.calories.MacrosCalculator
import app.summary.CompensatedCalories
import app.summary.CompensationState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

/**
    [BribeRexStreamProvider] that adjusts the nutrition limits of another provider
    by the activity-derived compensation state.
 */
class BribeRexActivityPresenter(
    private val compensationCalculator: MacrosCalculator,
    private val bribeRexStreamProvider: BribeRexStreamProviderImpl,
    private val compensationStateDerivedStreamProvider: CompensationStateDerivedStreamProvider,
) : BribeRexStreamProvider {

    /**
        Stream of calculated nutrition limits adjusted for activity.

        Provides a flow emitting updated nutrition limits whenever underlying data changes.
     */
    override val bribeRexStream: Flow<MacrosAmounts> = createBribeRexStream()

    /**
        Flow representing the derived compensation state related to activity metrics.

        Emits instances of [CompensatedCalories] that model how activity impacts caloric needs.
     */
    private val compensationStateDerivedStream: Flow<CompensatedCalories>
        get() = compensationStateDerivedStreamProvider.compensationStates()

    /**
        Creates the final nutrition limit stream adjusted for activity.

        Combines the base nutrition limits with activity-derived compensation data.
        Applies deduplication and conflation to the emissions.

        @return A flow of [MacrosAmounts] representing adjusted nutritional limits.
     */
    private fun createBribeRexStream(): Flow<MacrosAmounts> =
        combine(
            bribeRexStreamProvider.bribeRexStream,
            compensationStateDerivedStream,
            ::applyCompensation,
        )
            .distinctUntilChanged()
            .conflate()

    /**
        Computes compensated nutritional values by factoring in activity-derived calorie adjustments.

        If the compensation state is uncompensated, returns the base nutrition limit.
        Otherwise, calculates adjusted values based on the activity calories.

        @param bribeRex The base nutritional limit.
        @param compensationStateDerived The computed compensation state from activity data.
        @return Adjusted [MacrosAmounts] representing compensated nutritional limits.
     */
    private fun applyCompensation(
        bribeRex: MacrosAmounts,
        compensationStateDerived: CompensatedCalories,
    ): MacrosAmounts {
        // Only Uncompensated returns the base limit unchanged. Every other state, including any
        // added later, goes through the calculator with activityCalories. combine waits until both
        // streams have emitted once, so nothing is produced before the first compensation state
        // arrives. Nothing is produced either before a date with a stored limit, because the base
        // stream skips dates without one. After that, a new value from either side recomputes the
        // result with the latest value of the other.
        return when (compensationStateDerived.compensationState) {
            is CompensationState.Uncompensated -> bribeRex
            else -> compensationCalculator.calculate(
                bribeRex,
                compensationStateDerived.activityCalories,
            )
        }
    }
}
