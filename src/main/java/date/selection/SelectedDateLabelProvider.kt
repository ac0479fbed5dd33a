/*
 * Turns each selected date into a text label with toLabel, drops repeated labels, and lets slow
 * collectors see only the newest one.
 */
package date.selection

import datelabel.toLabel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest

class SelectedDateLabelProvider(private val selectedDateProvider: SelectedDateProvider) {

    /**
     * lazyOf wraps a value that is already built, so the flow is created when the provider is
     * constructed.
     */
    val labelStream: Flow<String> by lazyOf(createLabelStream())

    private fun createLabelStream(): Flow<String> {
        return selectedDateProvider.selectedDateFlow()
            .mapLatest { selectedDate -> selectedDate.toLabel() }
            .distinctUntilChanged()
            .conflate()
    }
}
