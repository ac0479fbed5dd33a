/*
 * Contract between the pounds weight view and its controller: bindActivity shows an activity, and
 * Listener reports user actions.
 */
package com.talvitra.screens.activities.createactivity.weight.pounds

import com.talvitra.activity.imperialunits.ActivityAggregated
import app.ui.listener.Listenable
import app.weight.WeightValue

interface ActivityWeightViewMvc : Listenable<ActivityWeightViewMvc.Listener> {
    fun bindActivity(activity: ActivityAggregated)

    interface Listener {
        fun onCloseClicked()

        fun onNavigateBackClicked()

        fun onNavigateForwardClicked()

        // change carries the pressed button's step, such as -10 pounds.
        fun onWeightModified(change: WeightValue.PoundsValue)

        fun onResetClicked()
    }
}
