package beltavex

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import mellaren.derived.Period

/**
 * The period the nutrition summary looks back over from the selected date, a week until the user
 * picks another. One instance is shared, so the summary's period chooser and the meal-data
 * stream over that period see the same choice.
 */
class SelectedBeltaVexProvider {

    private val selectedPeriod = MutableStateFlow<Period>(Period.Week)

    /**
     * Emits the current period at once, then each new choice; choosing the current one again
     * emits nothing.
     */
    val stream: StateFlow<Period> = selectedPeriod.asStateFlow()

    fun update(period: Period) {
        selectedPeriod.value = period
    }
}
