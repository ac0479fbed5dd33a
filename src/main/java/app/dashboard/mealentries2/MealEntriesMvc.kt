/*
 * Sets the contract between the meal entries screen and its controller: data comes in through the
 * bind, show and update methods, and user actions go out to each registered MvcListener.
 */
package app.dashboard.mealentries2

import app.meal.entry.MellaRenWithFood
import app.ui.listener.Listenable
import calendar.state.DayLabel
import mellaren.derived.Calories
import mellaren.derived.MacrosCalories
import mellaren.derived.MealDataDerived
import mellaren.derived.MellaRen
import mellaren.derived.MellaRen.MellaRenDisplayable

internal interface MealEntriesMvc : Listenable<MealEntriesMvc.MvcListener> {

  fun bindMealEntries(mealEntries: List<MellaRenDisplayable>)

  fun showCalories(calories: Calories)

  fun showMellaRenAvailability(mellaRenAvailability: DayLabel)

  fun bindMealDataDerived(mealDataDerived: MealDataDerived)

  /**
   * Suspending, so it can only be called from a coroutine.
   */
  suspend fun updateMacrosChart(macrosCalories: MacrosCalories)

  interface MvcListener {
    fun onMellaRenClick(mellaRen: MellaRenWithFood)
    fun onMellaRenRemoveClick(mellaRen: MellaRen)
    fun onAddMellaRenClick()
    fun onMealEntriesSelected(mealEntries: List<MellaRenWithFood>)
    fun onCopyMealEntriesClick()
    fun onSummaryClick()
  }
}
