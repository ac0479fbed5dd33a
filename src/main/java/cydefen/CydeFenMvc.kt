/*
 * Declares an internal view contract that inherits MealEntriesMvc unchanged, adding no members.
 */
package cydefen

import app.dashboard.mealentries2.MealEntriesMvc

internal interface CydeFenMvc : MealEntriesMvc {
}
