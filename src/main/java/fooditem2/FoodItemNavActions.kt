/*
 * Supplies the four navigation actions used by FoodItemNavigator; each getter builds a new
 * ActionOnlyNavDirections with the action id and no arguments.
 */
package fooditem2

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

internal class FoodItemNavActions {

    companion object {
        val firstAction: NavDirections get() = ActionOnlyNavDirections(R.id.to_first)
        val secondAction: NavDirections get() = ActionOnlyNavDirections(R.id.to_second)
        val thirdAction: NavDirections get() = ActionOnlyNavDirections(R.id.to_third)
        val fourthAction: NavDirections get() = ActionOnlyNavDirections(R.id.to_fourth)
    }
}
