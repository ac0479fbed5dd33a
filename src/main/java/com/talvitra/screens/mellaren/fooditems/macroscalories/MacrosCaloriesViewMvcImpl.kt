/*
 * Inflates a radio group with two buttons and maps between the checked button id and a
 * MacrosCaloriesSelection through the buttonId extension. The user's checks pass through the
 * checked-change listener to the registered listeners. bindSelection checks a button with the
 * binding flag raised, so the same listener drops that change.
 */
package com.talvitra.screens.mellaren.fooditems.macroscalories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.ui.listener.ListenerSupport
import com.talvitra.R
import macros.MacrosCaloriesSelection

class MacrosCaloriesViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<MacrosCaloriesViewMvc.Listener>(), MacrosCaloriesViewMvc {

    override val view: View = inflater.inflate(R.layout.view_macros_calories_selection, parent, false)
    private val selectionGroup: RadioGroup = findViewById(R.id.macros_calories_selection_group)

    /** True while a bound selection is checked, so that it is not reported back as a pick. */
    private var binding = false

    init {
        selectionGroup.setOnCheckedChangeListener { _, checkedId ->
            val selection = MacrosCaloriesSelection.entries.firstOrNull { it.buttonId() == checkedId }
            // A checked id that matches no entry, such as -1 after the group is cleared, gives
            // null and is not reported.
            if (!binding && selection != null) {
                listeners.forEach { it.onMacrosCaloriesSelected(selection) }
            }
        }
    }

    override fun bindSelection(macrosCaloriesSelection: MacrosCaloriesSelection) {
        // The flag is raised before check and lowered after it, so the bound selection is only
        // filtered out if check calls the listener synchronously.
        binding = true
        selectionGroup.check(macrosCaloriesSelection.buttonId())
        binding = false
    }

    private fun MacrosCaloriesSelection.buttonId(): Int = when (this) {
        MacrosCaloriesSelection.CALORIES -> R.id.macros_calories_selection_calories
        MacrosCaloriesSelection.MACROS -> R.id.macros_calories_selection_macros
    }
}
