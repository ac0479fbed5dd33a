/*
 * Supplies argument-less navigation directions for food item screens, each wrapping one fixed
 * action id; search and add both use the daily-overview-to-search action, so both lead to the same
 * destination.
 */
package app.fooditem.navigation2

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class FoodItemNavActions {

    companion object {

        fun searchDirections(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_dailyOverviewFragment_to_searchFragment)
        }

        fun addDirections(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_dailyOverviewFragment_to_searchFragment)
        }

        fun editDirections(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_dailyOverviewFragment_to_editFoodFragment)
        }
    }
}
