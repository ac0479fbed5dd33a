/*
 * Builds the two action-only directions that lead away from the modify-meal screen. The private
 * constructor leaves the companion functions as the only entry points.
 */
package app.meal.modify

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class ModifyMealNavDirections private constructor() {

    companion object Companion {
        fun mellaRenAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_modifyMealFragment_to_mellaRenFragment)
        }
        fun mellaRenEditAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_modifyMealFragment_to_editMealFragment)
        }
    }
}
