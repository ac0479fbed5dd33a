/*
 * Inflates the calories step's layout and turns its buttons into listener calls. Four step buttons
 * each report a fixed signed kcal change, and the back and next buttons report navigation. A click
 * never changes the view's own text. Data enters only through bindActivity, which fills the name,
 * description and rounded calories from the ActivityAggregated it is handed.
 */
package com.talvitra.screens.activities.createactivity.calories

import activity.model.Activity2
import activity.model.ActivityAggregated
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.listener.ListenerSupport
import com.talvitra.R
import kotlin.math.roundToInt

class CaloriesViewImpl(inflater: LayoutInflater, parent: ViewGroup?) :
    ListenerSupport<CaloriesViewMvc.Listener>(), CaloriesViewMvc {

    /**
     * Inflated without attaching to parent, so whoever takes this view decides where it is added.
     */
    override val view: View = inflater.inflate(R.layout.screen_create_activity_calories, parent, false)

    private val nameText: TextView = findViewById(R.id.step_name)
    private val descriptionText: TextView = findViewById(R.id.step_description)
    private val caloriesText: TextView = findViewById(R.id.step_value)

    init {
        // Each button sends its step in kcal: -100, -10, +10 or +100.
        mapOf(R.id.step_minus_large to -100F, R.id.step_minus_small to -10F, R.id.step_plus_small to 10F, R.id.step_plus_large to 100F)
            .forEach { (id, kcal) ->
                findViewById<View>(id).setOnClickListener {
                    // A new VolumeChange is made on every click and handed to every registered
                    // listener; with none registered the click does nothing.
                    listeners.forEach { it.onCaloriesModified(Activity2.Calories.VolumeChange.of(kcal)) }
                }
            }
        findViewById<View>(R.id.step_back).setOnClickListener { listeners.forEach { it.onNavigateBackClicked() } }
        findViewById<View>(R.id.step_next).setOnClickListener { listeners.forEach { it.onNavigateForwardClicked() } }
    }

    override fun bindActivity(activity: ActivityAggregated) {
        nameText.text = activity.name
        descriptionText.text = activity.description
        // The calories value is rounded to the nearest whole number before formatting, so 249.5
        // shows as 250 and 249.4 as 249.
        caloriesText.text = getString(R.string.calories_format, activity.calories.value.roundToInt())
    }
}
