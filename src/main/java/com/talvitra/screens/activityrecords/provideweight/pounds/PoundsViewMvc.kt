package com.talvitra.screens.activityrecords.provideweight.pounds

import app.ui.listener.Listenable
import app.weight.WeightValue

/**
 * The step that asks the body weight, in pounds, that the activity calories are worked out at.
 */
interface PoundsViewMvc : Listenable<PoundsViewMvc.Listener> {
    // The weight in pounds.
    fun bindWeight(weight: WeightValue)

    interface Listener {
        // A signed step in pounds, +1, +10, -1 or -10, not the resulting weight.
        fun onWeightModified(change: WeightValue.PoundsValue)
        fun onDoneClicked()
    }
}
