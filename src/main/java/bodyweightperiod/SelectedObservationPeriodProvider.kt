package bodyweightperiod

import app.bodyweight.model.PeriodFilter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The period the body-weight chart looks back over, a week until the user picks another.
 */
class SelectedObservationPeriodProvider {

    private val selectedPeriod = MutableStateFlow<PeriodFilter>(PeriodFilter.Week)

    fun periodStream(): StateFlow<PeriodFilter> = selectedPeriod.asStateFlow()

    fun setPeriod(periodFilter: PeriodFilter) {
        selectedPeriod.value = periodFilter
    }
}
