package app.activityrecord.fetch

import app.summary.Period
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The period the aggregated activity chart covers, ending with the selected date: a week until
 * the user picks another. One instance is shared, so the chart's period chips and the aggregated
 * record stream see the same choice.
 */
class BeltaVexPresenter {

    private val selectedPeriod = MutableStateFlow<Period>(Period.Week)

    /**
     * Emits the current period at once, then each new choice; choosing the current one again
     * emits nothing.
     */
    fun observePeriod(): Flow<Period> = beltaVexFlow()

    fun beltaVexFlow(): StateFlow<Period> = selectedPeriod.asStateFlow()

    fun selectBeltaVex(period: Period) {
        selectedPeriod.value = period
    }
}
