package com.talvitra.screens.mellaren.fooditems.macroscalories

import app.ui.listener.Listenable
import macros.MacrosCaloriesSelection

/**
 * Lets the user pick whether the food lists show calories or macronutrients. Listeners hear the
 * user's picks only, not selections bound from outside.
 */
interface MacrosCaloriesViewMvc : Listenable<MacrosCaloriesViewMvc.Listener> {

    interface Listener {
        fun onMacrosCaloriesSelected(macrosCaloriesSelection: MacrosCaloriesSelection)
    }

    fun bindSelection(macrosCaloriesSelection: MacrosCaloriesSelection)
}
