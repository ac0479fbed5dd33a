/*
 * Shows and edits the goal's calories and macro split. Two buttons report a step of 100 kcal down
 * or up, a two-thumb slider divides 100 percent among protein, carbs and fats, and the save button
 * is passed on to the listeners. Every slider change redraws the split text, but the listeners
 * hear only changes the user made, so binding the split from the fragment's stream does not store
 * it again.
 */
package com.talvitra.screens.briberex.calories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.macros.MacrosPercentages
import app.nutrition.calories.BribeRex.GoalCalories.GoalCalorieValue
import app.ui.listener.ListenerSupport
import com.google.android.material.slider.RangeSlider
import com.talvitra.R
import kotlin.math.roundToInt

class CaloriesView(inflater: LayoutInflater, parent: ViewGroup?) :
    ListenerSupport<CaloriesViewMvc.Listener>(), CaloriesViewMvc {

    override val view: View = inflater.inflate(R.layout.view_briberex_calories, parent, false)
    private val basalMetabolicRateText: TextView = findViewById(R.id.briberex_calories_bmr)
    private val maintenanceText: TextView = findViewById(R.id.briberex_calories_maintenance)
    private val goalText: TextView = findViewById(R.id.briberex_calories_goal)
    private val macrosSlider: RangeSlider = findViewById(R.id.briberex_calories_macros)
    private val macrosText: TextView = findViewById(R.id.briberex_calories_macros_text)

    init {
        findViewById<View>(R.id.briberex_calories_minus).setOnClickListener { changeCalories(-CALORIES_STEP) }
        findViewById<View>(R.id.briberex_calories_plus).setOnClickListener { changeCalories(CALORIES_STEP) }
        macrosSlider.addOnChangeListener { slider, _, fromUser ->
            val macrosPercentages = MacrosPercentages.create(slider.values[0], slider.values[1])
            showMacrosPercentages(macrosPercentages)
            if (fromUser) listeners.forEach { it.onMacrosChanged(macrosPercentages) }
        }
        findViewById<View>(R.id.briberex_calories_save).setOnClickListener { listeners.forEach { it.onSaveClicked() } }
    }

    /**
     * Sends the step itself, not a new total; for example, the minus button sends
     * GoalCalorieValue(-100f).
     */
    private fun changeCalories(calories: Float) {
        listeners.forEach { it.onCaloriesChanged(GoalCalorieValue(calories)) }
    }

    override fun bindCalories(basalMetabolicRate: Float, maintenanceCalories: Float, goalCalories: Float) {
        basalMetabolicRateText.text = getString(R.string.briberex_calories_bmr, basalMetabolicRate.roundToInt())
        maintenanceText.text = getString(R.string.briberex_calories_maintenance, maintenanceCalories.roundToInt())
        goalText.text = getString(R.string.briberex_calories_goal, goalCalories.roundToInt())
    }

    /**
     * RangeSlider calls its change listeners with fromUser false here, so this redraws the text
     * without reporting back.
     */
    override fun bindMacrosPercentages(macrosPercentages: MacrosPercentages) {
        macrosSlider.values = listOf(macrosPercentages.proteinCarbsPercentage, macrosPercentages.carbsFatsPercentage)
    }

    /**
     * Turns the two split points into three shares: protein is the first point, carbs the gap up
     * to the second, and fats the rest of 100, each rounded. Points at 30 and 70 show 30, 40 and
     * 30.
     */
    private fun showMacrosPercentages(macrosPercentages: MacrosPercentages) = with(macrosPercentages) {
        macrosText.text = getString(
            R.string.briberex_calories_macros,
            proteinCarbsPercentage.roundToInt(),
            (carbsFatsPercentage - proteinCarbsPercentage).roundToInt(),
            (100f - carbsFatsPercentage).roundToInt(),
        )
    }

    private companion object {
        /** The goal's calories change by this much a press. */
        const val CALORIES_STEP = 100f
    }
}
