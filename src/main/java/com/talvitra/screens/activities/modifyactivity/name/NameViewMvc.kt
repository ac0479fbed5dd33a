package com.talvitra.screens.activities.modifyactivity.name

import com.talvitra.activity.ActivityDerived
import mvc.ObservableViewMvc

/**
 * The name page of modifying an activity: it shows the activity's name for editing.
 */
interface NameViewMvc : ObservableViewMvc<NameViewMvc.Listener> {

    interface Listener {
        /**
         * Receives the name as typed when the user is done with it.
         */
        fun onNameConfirmed(name: String)
    }

    fun bindActivity(activity: ActivityDerived)
}
