/*
 * Contract for a view that renders macro calories per meal type through a suspending call.
 */
package meal.macros

import app.ui.listener.ViewProvider
import com.talvitra.mealtype.MealType
import mellaren.derived.MacrosCalories

interface MealMacroSummaryView: ViewProvider {
    suspend fun setMacroCalories(macrosCaloriesMealType: Map<MealType, MacrosCalories>)
}
