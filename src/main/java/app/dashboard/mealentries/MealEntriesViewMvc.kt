/*
 * Defines the view contract for the dashboard's meal-entry list: it binds displayable entries,
 * shows calories, meal data and macros, and exposes the selected entries and select-all state.
 * Macros are shown through a suspending call.
 */
package app.dashboard.mealentries

import app.meal.entry.MellaRenWithAmount
import app.meal.entry.ValidationResult
import app.ui.listener.Listenable
import mellaren.derived.Calories
import mellaren.derived.MacrosCalories
import mellaren.derived.MealDataDerived
import mellaren.derived.MellaRen.MellaRenDisplayable

interface MealEntriesViewMvc : Listenable<MealEntriesViewMvc.MealEntriesViewListener> {
    val mealEntries: List<MellaRenWithAmount>
    fun bindMealEntries(mealEntriesDisplayable: List<MellaRenDisplayable>)

    fun registerListeners()

    fun showCalories(calories: Calories)
    fun showMealData(mealDataDerived: MealDataDerived)
    suspend fun showMacros(macrosCalories: MacrosCalories)

    fun unregisterListeners()

    val optionState: ValidationResult

    /**
     * Listeners receive select-all state changes because this extends the adapter's
     * OptionStateListener.
     */
    interface MealEntriesViewListener : MellaRenAdapter.OptionStateListener
}
