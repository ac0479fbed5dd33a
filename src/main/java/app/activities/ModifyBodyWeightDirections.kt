/*
 * Builds NavDirections objects: defaultAction returns an action with no arguments, and
 * actionToModifyBodyWeight returns one that carries a body weight id under the Bundle key
 * bodyWeightId. The private constructor leaves the companion functions as the only entry points.
 */
package app.activities

import android.os.Bundle
import com.talvitra.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

public class ModifyBodyWeightDirections private constructor() {
  private class ActionToModifyBodyWeight(
    private val bodyWeightId: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_ModifyBodyWeight

    /**
     * A new Bundle is built on every read, so changes made to one returned Bundle are not seen by
     * later reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("bodyWeightId", this.bodyWeightId)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // The exact class must match, so only another ActionToModifyBodyWeight with the same id is
      // equal.
      if (other?.javaClass != javaClass) return false

      other as ActionToModifyBodyWeight

      if (bodyWeightId != other.bodyWeightId) return false

      return true
    }

    override fun hashCode(): Int {
      return bodyWeightId.hashCode()
    }

    override fun toString(): String {
      return "ActionToModifyBodyWeight(bodyWeightId=$bodyWeightId)"
    }
  }

  public companion object {
    public fun defaultAction(): NavDirections = ActionOnlyNavDirections(R.id.body_weight_default_action)

    public fun actionToModifyBodyWeight(bodyWeightId: String): NavDirections =
        ActionToModifyBodyWeight(bodyWeightId)
  }
}
