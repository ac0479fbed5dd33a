package com.talvitra.screens.products.macrosselection

import app.macros.MacrosSelection
import app.ui.listener.Listenable

/**
 * Lets the user pick the macronutrient the food lists show. Listeners hear the user's picks only,
 * not selections bound from outside.
 */
interface MacrosSelectionViewMvc : Listenable<MacrosSelectionViewMvc.MacrosSelectionListener> {

    interface MacrosSelectionListener {
        fun onMacrosSelected(macrosSelection: MacrosSelection)
    }

    fun bindMacrosSelection(macrosSelection: MacrosSelection)
}
