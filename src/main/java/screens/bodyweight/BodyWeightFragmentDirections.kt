package screens.bodyweight

import android.os.Bundle
import com.talvitra.R
import androidx.navigation.ActionOnlyNavDirections as a_2
import androidx.navigation.NavDirections as g0_2

class BodyWeightFragmentDirections private constructor() {

    /**
     * The "bodyWeightId" key must match the argument name the destination reads. Being a data
     * class, two actions with the same id are equal.
     */
    private data class ActionToDeleteBodyWeight(
        val bodyWeightId: String,
    ) : g0_2 {
        override val actionId: Int get() = R.id.action_to_delete_body_weight
        override val arguments: Bundle get() = Bundle().apply { putString("bodyWeightId", this@ActionToDeleteBodyWeight.bodyWeightId) }
    }

    private data class ActionToModifyBodyWeight(val bodyWeightId: String) : g0_2 {
        override val actionId: Int get() = R.id.action_to_modify_body_weight
        override val arguments: Bundle get() = Bundle().apply { putString("bodyWeightId", this@ActionToModifyBodyWeight.bodyWeightId) }
    }

    companion object {
        /**
         * Takes no arguments, so the plain a_2 carries only the action id.
         */
        fun actionToErrorPage(): g0_2 = a_2(R.id.action_to_error_page)

        fun actionToDeleteBodyWeight(bodyWeightId: String): g0_2 =
            ActionToDeleteBodyWeight(bodyWeightId)

        fun actionToModifyBodyWeight(bodyWeightId: String): g0_2 =
            ActionToModifyBodyWeight(bodyWeightId)

        fun actionToCreateBodyWeightForm(): g0_2 = a_2(R.id.action_to_create_body_weight_form)
    }
}
