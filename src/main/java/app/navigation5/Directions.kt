/*
 * Supplies argument-free NavDirections whose action ids are the three fragment destination ids,
 * for RecipeNavigator to navigate to.
 */
package app.navigation5

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class Directions private constructor() {
    companion object Factory {
        fun firstAction(): NavDirections = ActionOnlyNavDirections(R.id.firstFragment)
        fun secondAction(): NavDirections = ActionOnlyNavDirections(R.id.secondFragment)
        fun thirdAction(): NavDirections = ActionOnlyNavDirections(R.id.thirdFragment)
    }
}
