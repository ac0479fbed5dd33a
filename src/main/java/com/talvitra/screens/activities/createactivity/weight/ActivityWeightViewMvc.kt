/*
 * Defines the contract for the weight step: the view displays an ActivityAggregated through
 * bindActivity and passes weight steps and navigation or help clicks to its registered listeners.
 */
package com.talvitra.screens.activities.createactivity.weight

import activity.model.ActivityAggregated
import app.ui.listener.Listenable
import app.weight.Weight

interface ActivityWeightViewMvc : Listenable<ActivityWeightViewMvc.ActivityWeightListener> {
    fun bindActivity(activity: ActivityAggregated)
    interface ActivityWeightListener {
        fun onWeightModified(change: Weight.Change)
        fun onNavigateForwardClicked()
        fun onNavigateBackClicked()
        fun onNavigateUpClicked()
        fun onHelpClicked()
    }
}
