/*
 * Turns a radio group of three buttons into MacrosSelection values and back through the one
 * buttonId mapping. A user's check looks up the entry whose button id matches and tells every
 * listener. bindMacrosSelection checks a button with the binding flag raised, so the change
 * listener drops that change and nothing is reported.
 */
package com.talvitra.screens.products.macrosselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.macros.MacrosSelection
import app.ui.listener.ListenerSupport
import com.talvitra.R

class MacrosSelectionViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<MacrosSelectionViewMvc.MacrosSelectionListener>(), MacrosSelectionViewMvc {

    override val view: View = inflater.inflate(R.layout.view_macros_selection, parent, false)
    private val selectionGroup: RadioGroup = findViewById(R.id.macros_selection_group)

    /** True while a bound selection is checked, so that it is not reported back as a pick. */
    private var binding = false

    init {
        selectionGroup.setOnCheckedChangeListener { _, checkedId ->
            val selection = MacrosSelection.entries.firstOrNull { it.buttonId() == checkedId }
            if (!binding && selection != null) {
                listeners.forEach { it.onMacrosSelected(selection) }
            }
        }
    }

    override fun bindMacrosSelection(macrosSelection: MacrosSelection) {
        // RadioGroup.check calls the change listener before it returns, so the flag is still true
        // while that callback runs and is reset right after.
        binding = true
        selectionGroup.check(macrosSelection.buttonId())
        binding = false
    }

    /**
     * The when has no else, so it names every entry; a new MacrosSelection entry won't compile
     * here until it gets a button.
     */
    private fun MacrosSelection.buttonId(): Int = when (this) {
        MacrosSelection.PROTEIN -> R.id.macros_selection_protein
        MacrosSelection.CARBOHYDRATES -> R.id.macros_selection_carbohydrates
        MacrosSelection.FATS -> R.id.macros_selection_fats
    }
}
