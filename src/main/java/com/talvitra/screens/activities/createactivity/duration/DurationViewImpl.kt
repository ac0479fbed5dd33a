/*
 * Inflates the duration step's layout and maps its buttons to listener calls. The four step
 * buttons each report a fixed signed change in minutes, and back and next report navigation. The
 * view never changes its own text on a click. Name, description and duration appear only when
 * bindActivity is handed an ActivityAggregated.
 */
package com.talvitra.screens.activities.createactivity.duration

import activity.model.Activity2
import activity.model.ActivityAggregated
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.listener.ListenerSupport
import com.talvitra.R

class DurationViewImpl(inflater: LayoutInflater, parent: ViewGroup?) :
    ListenerSupport<DurationViewMvc.Listener>(), DurationViewMvc {

    override val view: View = inflater.inflate(R.layout.screen_create_activity_duration, parent, false)

    private val nameText: TextView = findViewById(R.id.step_name)
    private val descriptionText: TextView = findViewById(R.id.step_description)
    private val durationText: TextView = findViewById(R.id.step_value)

    init {
        // Each button sends its step in minutes: -10, -1, +1 or +10.
        mapOf(R.id.step_minus_large to -10L, R.id.step_minus_small to -1L, R.id.step_plus_small to 1L, R.id.step_plus_large to 10L)
            .forEach { (id, minutes) ->
                findViewById<View>(id).setOnClickListener {
                    // Every click builds a fresh ActivityRecordChange from that button's minutes
                    // and gives it to all registered listeners.
                    listeners.forEach { it.onDurationModified(Activity2.Duration.ActivityRecordChange.of(minutes)) }
                }
            }
        findViewById<View>(R.id.step_back).setOnClickListener { listeners.forEach { it.onNavigateBackClicked() } }
        findViewById<View>(R.id.step_next).setOnClickListener { listeners.forEach { it.onNavigateForwardClicked() } }
    }

    override fun bindActivity(activity: ActivityAggregated) {
        nameText.text = activity.name
        descriptionText.text = activity.description
        // The shown value is whatever amount() returns, put through the duration format string.
        durationText.text = getString(R.string.run_duration_format_seconds, activity.duration.amount())
    }
}
