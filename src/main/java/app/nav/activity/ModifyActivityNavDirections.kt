/*
 * Builds the NavDirections that the activity navigator hands to NavController: a default action
 * with no arguments, and an action carrying one string. The argument-carrying class is private, so
 * the companion factories are the only way to get one. Equality, hash code and text form depend
 * only on activityId, so two directions with the same id compare equal.
 */
package app.nav.activity

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class ModifyActivityNavDirections {
  companion object {
    fun defaultAction(): NavDirections = ActionOnlyNavDirections(R.id.defaultAction)
    fun actionToModifyActivity(activityId: String): NavDirections = ActionToModifyActivity(activityId)
  }

  private class ActionToModifyActivity(
    val activityId: String
  ) : NavDirections {

    override val actionId: Int = R.id.actionToModifyActivity

    /**
     * A fresh Bundle is built on every read, so changing a returned bundle does not affect later
     * reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The receiving side must read this exact key, "activityId", or the value is not found.
        result.putString("activityId", this.activityId)
        return result
      }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ActionToModifyActivity) {
            return false
        }
            val otherDirections = other as ActionToModifyActivity
            if (activityId != otherDirections.activityId) {
                return false
            }

            return true
    }

    override fun hashCode(): Int {
        return activityId.hashCode()
    }

    override fun toString(): String {
        return "ActionToModifyActivity(" +
            "activityId=$activityId" + ")"
    }
  }
}
