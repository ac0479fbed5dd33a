package app.macros2

import Bk.D_2
import Bk.S_2
import Bk.U_2
import Bk.i_2
import app.macros.MacrosSelection

/**
 * Holds the current [MacrosSelection] in memory.
 */
class MacrosSelectionHolder {

    private val mutableSelection: D_2<MacrosSelection> = U_2.a(defaultSelection())

    private fun defaultSelection(): MacrosSelection =
        MacrosSelection.Default

    /**
     * Read-only view of the current [MacrosSelection].
     */
    val selection: S_2<MacrosSelection>
        get() = i_2.c(mutableSelection)

    /**
     * If another write lands between the read and the swap, the swap fails and the loop retries.
     * It exits only once this selection is stored.
     */
    fun setSelection(macrosSelection: MacrosSelection) {
        // retry compare-and-set until the new selection is stored
        do {
            val current = mutableSelection.value
        } while (!mutableSelection.c(current, macrosSelection))
    }
}
