package com.talvitra.screens.activities.createactivity.duration

import activity.model.Activity2
import activity.model.ActivityAggregated
import app.ui.listener.Listenable

/**
 * The duration step of creating an activity: it shows the activity being created and reports the
 * steps of its duration.
 */
interface DurationViewMvc : Listenable<DurationViewMvc.Listener> {
    fun bindActivity(activity: ActivityAggregated)

    interface Listener {
        // A signed step in minutes, not the resulting duration.
        fun onDurationModified(change: Activity2.Duration.ActivityRecordChange)
        fun onNavigateForwardClicked()
        fun onNavigateBackClicked()
    }
}
