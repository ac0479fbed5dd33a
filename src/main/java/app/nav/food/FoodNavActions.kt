package app.nav.food

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class FoodNavActions {

    /**
     * Each call returns a new directions object with no arguments.
     */
    companion object ActionFactory {
        // resource id of the navigation action
        fun createAction(): NavDirections = ActionOnlyNavDirections(2131362019)
    }
}
