/*
 * Declares a view that binds weekday weight entries in a suspending call and shows or hides itself
 * by availability.
 */
package weight

import weight.WeightAvailability
import app.bodyweight.model.WeightDisplay
import app.ui.listener.ViewProvider

interface ZalvaDexView : ViewProvider {
  suspend fun bindWeekdayWeights(bodyWeightWeekday: List<WeightDisplay>)

  fun setAvailability(availability: WeightAvailability)
}
