/*
 * View contract that shows derived meal nutrition data.
 */
package quamenia

import mellaren.derived.MealDataDerived
import app.ui.listener.ViewProvider

internal interface QuameNiaView : ViewProvider {

    fun setMealData(mealDataDerived: MealDataDerived)
}
