/*
 * Supplies the NavDirections for the body-weight screen's navigation actions. The error page and
 * create form actions carry only an action id. Delete and modify carry the id as a single
 * bodyWeightId string argument. Callers get instances only through the companion functions, since
 * the class constructor and both data classes are private.
 */
package screens.bodyweight

import android.os.Bundle
import com.talvitra.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class BodyWeightFragmentDirections private constructor() {

    /**
     * Being a data class, two directions with the same id compare equal.
     */
    private data class ActionToDeleteBodyWeight(
        val bodyWeightId: String,
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_to_delete_body_weight
        /**
         * A new Bundle is built on every read, and the destination must read the same
         * "bodyWeightId" key.
         */
        override val arguments: Bundle get() = Bundle().apply { putString("bodyWeightId", this@ActionToDeleteBodyWeight.bodyWeightId) }
    }

    /**
     * Uses the same argument key as the delete action, differing only in action id.
     */
    private data class ActionToModifyBodyWeight(val bodyWeightId: String) : NavDirections {
        override val actionId: Int get() = R.id.action_to_modify_body_weight
        override val arguments: Bundle get() = Bundle().apply { putString("bodyWeightId", this@ActionToModifyBodyWeight.bodyWeightId) }
    }

    companion object {
        /**
         * Takes no arguments, so the plain ActionOnlyNavDirections carries only the action id.
         */
        fun actionToErrorPage(): NavDirections = ActionOnlyNavDirections(R.id.action_to_error_page)

        fun actionToDeleteBodyWeight(bodyWeightId: String): NavDirections =
            ActionToDeleteBodyWeight(bodyWeightId)

        fun actionToModifyBodyWeight(bodyWeightId: String): NavDirections =
            ActionToModifyBodyWeight(bodyWeightId)

        fun actionToCreateBodyWeightForm(): NavDirections = ActionOnlyNavDirections(R.id.action_to_create_body_weight_form)
    }
}
