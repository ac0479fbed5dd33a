/*
 * Defines the contract between the activity-name view and its controller. Listeners hear
 * navigation clicks and label edits, and the view accepts aggregated activity data or an error to
 * display.
 */
package com.talvitra.screens.activities.createactivity.name

import app.ui.listener.Listenable
import activity.model.Activity2 as Activity
import activity.model.ActivityAggregated
import errors.ActivityError

interface ActivityNameViewMvc : Listenable<ActivityNameViewMvc.CreateRecipeViewListener> {

    interface CreateRecipeViewListener {
        fun onNavigateForwardClicked()
        fun onNavigateBackClicked()
        fun onLabelChanged(label: Activity.ActivityLabel)
    }

    fun bindActivity(activity: ActivityAggregated)
    fun showError(error: ActivityError)
}
