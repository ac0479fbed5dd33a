package app.activities

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

/**
 * Not instantiable; the action leads from the body-weight screen into the nested weight-entry graph
 * (weight, then goals).
 */
internal class WeightEntryDirections private constructor() {
  companion object {
    public fun toWeightEntryGraph(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_weight_entry_graph)
  }
}
