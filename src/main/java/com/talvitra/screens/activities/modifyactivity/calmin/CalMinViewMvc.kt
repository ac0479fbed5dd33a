/*
 * Contract between the CalMin view and its controller: listeners receive value steps, completion
 * and back events, and bindActivity pushes data in.
 */
package com.talvitra.screens.activities.modifyactivity.calmin

import com.talvitra.activity.ActivityData
import com.talvitra.activity.ActivityDerived
import mvc.ObservableViewMvc

interface CalMinViewMvc : ObservableViewMvc<CalMinViewMvc.Listener> {

    interface Listener {
        fun onCalMinModified(change: ActivityData.Mass.MassChange)
        fun onCompleteDeterminationClicked()
        fun onNavigateBack()
    }

    fun bindActivity(activity: ActivityDerived)
}
