/*
 * Keeps the current macros-or-calories selection in memory and publishes it as a read-only
 * StateFlow that starts at the default selection.
 */
package macros.selection

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import macros.MacrosCaloriesSelection

class MacrosCaloriesSelectionStore {
    private val selectionState = lazyOf(MutableStateFlow(defaultSelection()))

    private fun defaultSelection(): MacrosCaloriesSelection = MacrosCaloriesSelection.Default

    private val state: MutableStateFlow<MacrosCaloriesSelection>
        get() = selectionState.value

    fun getSelection(): StateFlow<MacrosCaloriesSelection> = state.asStateFlow()

    fun setSelection(macrosCaloriesSelection: MacrosCaloriesSelection) {
        // Assigning a value equal to the current one emits nothing, since StateFlow ignores equal
        // updates.
        state.value = macrosCaloriesSelection
    }
}
