/*
 * View contract for the favorites screen: Listener adds back clicks to the adapter's item
 * callbacks, and bindActivities pushes the list into the view.
 */
package com.talvitra.screens.activities.favorites

import activitylist.ActivitiesAdapter
import product.Activity4 as Activity
import app.ui.listener.Listenable

interface ActivityFavoritesViewMvc : Listenable<ActivityFavoritesViewMvc.Listener> {

    interface Listener : ActivitiesAdapter.ActivityListener {
        fun onBackClicked()
    }

    fun bindActivities(activities: List<Activity>)
}
