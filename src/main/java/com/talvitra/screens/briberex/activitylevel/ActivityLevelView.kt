/*
 * Extends the shared choice view with a description link. The link is made visible, and its clicks
 * go only to listeners that also implement ActivityLevelViewMvc.Listener.
 */
package com.talvitra.screens.briberex.activitylevel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvitra.R
import com.talvitra.screens.briberex.ChoiceView
import com.talvitra.screens.briberex.ChoiceViewMvc

/** The set-up's activity level step, with a link that explains the levels. */
interface ActivityLevelViewMvc : ChoiceViewMvc {

    interface Listener : ChoiceViewMvc.Listener {
        fun onDescriptionClicked()
    }
}

class ActivityLevelView(inflater: LayoutInflater, parent: ViewGroup?) :
    ChoiceView(inflater, parent, R.string.briberex_activity_level_title, R.array.briberex_activity_levels), ActivityLevelViewMvc {

    init {
        findViewById<View>(R.id.briberex_step_description).apply {
            visibility = View.VISIBLE
            // Listeners of the plain ChoiceViewMvc.Listener type are skipped, so only a fragment
            // that implements the wider listener hears the click.
            setOnClickListener { listeners.filterIsInstance<ActivityLevelViewMvc.Listener>().forEach { it.onDescriptionClicked() } }
        }
    }
}
