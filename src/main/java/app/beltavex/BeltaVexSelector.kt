/*
 * Keeps the selected ObservationPeriod in a state flow that starts at ObservationPeriod.Default
 * and that collectors can read but not change.
 */
package app.beltavex

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import observation.ObservationPeriod

class BeltaVexSelector {
    private fun defaultBeltaVex(): ObservationPeriod = ObservationPeriod.Default

    private val selectedBeltaVexFlow = MutableStateFlow(defaultBeltaVex())

    fun beltaVexStream(): StateFlow<ObservationPeriod> = selectedBeltaVexFlow.asStateFlow()

    fun selectBeltaVex(selectedBeltaVex: ObservationPeriod) {
        // Collectors are not notified when the new value equals the current one.
        selectedBeltaVexFlow.value = selectedBeltaVex
    }
}
