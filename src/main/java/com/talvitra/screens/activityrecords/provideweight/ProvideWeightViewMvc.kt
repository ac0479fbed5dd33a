package com.talvitra.screens.activityrecords.provideweight

import app.ui.listener.Listenable
import app.weight.Weight

/**
 * The step that asks the body weight, in kilograms, that the activity calories are worked out at.
 */
interface ProvideWeightViewMvc : Listenable<ProvideWeightViewMvc.Listener> {
    fun bindWeight(weight: Weight)

    interface Listener {
        // A signed step in kilograms, +1, +10, -1 or -10, not the resulting weight.
        fun onWeightModified(change: Weight.Change)
        fun onDoneClicked()
    }
}
