package app.macros2

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.macros.MacrosSelection

/**
 * Holds the current [MacrosSelection] in memory.
 */
class MacrosSelectionHolder {

    private val mutableSelection: MutableStateFlow<MacrosSelection> = MutableStateFlow(defaultSelection())

    private fun defaultSelection(): MacrosSelection =
        MacrosSelection.Default

    /**
     * Read-only view of the current [MacrosSelection].
     */
    val selection: StateFlow<MacrosSelection>
        get() = mutableSelection.asStateFlow()

    /**
     * If another write lands between the read and the swap, the swap fails and the loop retries.
     * It exits only once this selection is stored.
     */
    fun setSelection(macrosSelection: MacrosSelection) {
        // retry compare-and-set until the new selection is stored
        do {
            val current = mutableSelection.value
        } while (!mutableSelection.compareAndSet(current, macrosSelection))
    }
}
