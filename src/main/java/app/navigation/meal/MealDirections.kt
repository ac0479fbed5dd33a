/*
 * Supplies four argument-free NavDirections for MealNavigator, each an ActionOnlyNavDirections
 * wrapping one action id from R; because no arguments are attached, every destination receives an
 * empty argument bundle.
 */
package app.navigation.meal

import androidx.annotation.CheckResult
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class MealDirections {
  public companion object {
    @CheckResult
    public fun getAddFoodAction(): NavDirections = ActionOnlyNavDirections(R.id.action_getAddFoodAction)

    @CheckResult
    public fun getEditFoodAction(): NavDirections = ActionOnlyNavDirections(R.id.action_getEditFoodAction)

    @CheckResult
    public fun getSelectIngredientAction(): NavDirections = ActionOnlyNavDirections(R.id.action_getSelectIngredientAction)

    @CheckResult
    public fun getConfirmAction(): NavDirections = ActionOnlyNavDirections(R.id.action_getConfirmAction)
  }
}
