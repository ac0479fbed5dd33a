package app.bodyweight.modify

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

/**
 * Navigation directions for the Modify BodyWeight screen.
 */
class ModifyBodyWeightFragmentDirections private constructor() {
    companion object {

        /**
         * Returns navigation action with ID.
         */
        fun getAction(): NavDirections {
            // Carries only the destination ID and passes no arguments.
            return ActionOnlyNavDirections(R.id.modify_bodyweight_frag)
        }
    }
}
