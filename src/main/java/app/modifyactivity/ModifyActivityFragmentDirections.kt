/*
 * Builds NavDirections for the two actions leaving the modify activity screen, one carrying an
 * activity string and one with no arguments.
 */
package app.modifyactivity

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class ModifyActivityFragmentDirections private constructor() {
  private data class ActionToProvideActivityDuration(
    private val activity: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_to_provide_activity_duration

    /**
     * A new Bundle is built on each access, holding the activity string under the key "activity".
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("activity", this.activity)
        return result
      }
  }

  public companion object {
    public fun actionWithoutArgs(): NavDirections =
        ActionOnlyNavDirections(R.id.action_without_args)

    public fun actionToProvideActivityDuration(activity: String): NavDirections =
        ActionToProvideActivityDuration(activity)
  }
}
