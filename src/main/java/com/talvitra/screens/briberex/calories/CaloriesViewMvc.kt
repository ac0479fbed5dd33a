package com.talvitra.screens.briberex.calories

import app.macros.MacrosPercentages
import app.nutrition.calories.BribeRex.GoalCalories.GoalCalorieValue
import app.ui.listener.Listenable

/**
 * The daily goal's calories step: the calories worked out from the profile, the goal's calories
 * stepped up or down, its macro split, and saving the goal.
 */
interface CaloriesViewMvc : Listenable<CaloriesViewMvc.Listener> {

    /** The basal metabolic rate, the maintenance calories and the goal's calories, in kcal. */
    fun bindCalories(basalMetabolicRate: Float, maintenanceCalories: Float, goalCalories: Float)

    /** Sets the split points without telling the listeners. */
    fun bindMacrosPercentages(macrosPercentages: MacrosPercentages)

    interface Listener {
        fun onCaloriesChanged(caloriesChange: GoalCalorieValue)

        /** The user moved a split point: protein up to the first, carbs up to the second, fats above. */
        fun onMacrosChanged(macrosPercentages: MacrosPercentages)

        fun onSaveClicked()
    }
}
