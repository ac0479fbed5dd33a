package com.talvitra.screens.activities.createactivity.calories

import activity.model.Activity2
import activity.model.ActivityAggregated
import app.ui.listener.Listenable

/**
 * The calories step of creating an activity: it shows the activity being created and reports the
 * steps of the calories it burned.
 */
interface CaloriesViewMvc : Listenable<CaloriesViewMvc.Listener> {
    fun bindActivity(activity: ActivityAggregated)

    interface Listener {
        // A signed step in kcal, not the resulting calories.
        fun onCaloriesModified(change: Activity2.Calories.VolumeChange)
        fun onNavigateForwardClicked()
        fun onNavigateBackClicked()
    }
}
