/*
 * Builds the NavDirections used to leave the activity screens: two actions that each carry one
 * activityId string, and a default action with no arguments. Callers reach them only through the
 * companion factories, and the direction classes are private, so callers see only the
 * NavDirections interface.
 */
package app.activity.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

/**
 * The private constructor means no instance is ever created; the class only holds its companion.
 */
class ActivityActions private constructor() {
  private class ActionToDeleteActivity(
    private val activityId: String
  ) : NavDirections {
    override val actionId: Int = R.id.actionToDeleteActivity

    /**
     * A new Bundle is built on every read, and its key "activityId" has to match the argument name
     * declared for the target destination.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("activityId", this.activityId)
        return result
      }

    /**
     * Equality and hashCode depend only on activityId, so two directions built for the same id are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionToDeleteActivity) return false

      if (activityId != other.activityId) return false

      return true
    }

    override fun hashCode(): Int {
      return activityId.hashCode()
    }

    override fun toString(): String {
      return "ActionToDeleteActivity(activityId=$activityId)"
    }
  }

  private class ActionToModifyActivity(
    private val activityId: String
  ) : NavDirections {
    override val actionId: Int = R.id.actionToModifyActivity

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("activityId", this.activityId)
        return result
      }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionToModifyActivity) return false

      if (activityId != other.activityId) return false

      return true
    }

    override fun hashCode(): Int {
      return activityId.hashCode()
    }

    override fun toString(): String {
      return "ActionToModifyActivity(activityId=$activityId)"
    }
  }

  companion object {
    @JvmStatic
    public fun actionToDeleteActivity(activityId: String): NavDirections {
      return ActionToDeleteActivity(activityId)
    }

    @JvmStatic
    public fun actionToModifyActivity(activityId: String): NavDirections {
      return ActionToModifyActivity(activityId)
    }

    /**
     * Sends only the action id, with an empty argument set.
     */
    @JvmStatic
    public fun actionToDefault(): NavDirections =
        ActionOnlyNavDirections(R.id.actionToDefault)
  }
}
