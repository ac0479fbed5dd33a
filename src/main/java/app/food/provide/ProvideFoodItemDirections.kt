/*
 * Builds the NavDirections for the food-item screens. Two factories wrap fixed action ids in
 * ActionOnlyNavDirections with no arguments. provideFoodItem instead returns a private class
 * carrying one string argument.
 */
package app.food.provide

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

/**
 * Class for constructing [NavDirections] of the food item screen.
 *
 */
class ProvideFoodItemDirections {

  /**
   * Pairs R.id.action_to_provideFoodItemId_amount with the id string and compares by that string
   * alone. Two instances built from the same id are therefore equal and hash alike.
   */
  private class ActionToProvideFoodItemIdAmount(
    val foodItemId: String,
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_provideFoodItemId_amount

    override
    val arguments: Bundle
    get() {
        // A new Bundle is made on every read, keyed foodItemId, so changing a returned Bundle does
        // not affect this object or later reads.
        val result = Bundle()
        result.putString("foodItemId", this.foodItemId)
        return result
      }


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class != other::class) return false

      other as ProvideFoodItemDirections.ActionToProvideFoodItemIdAmount

    if (foodItemId != other.foodItemId) return false

    return true
    }

  override fun hashCode(): Int {
    return foodItemId.hashCode()
    }

  override fun toString(): String {
    return "ActionToProvideFoodItemIdAmount(foodItemId=$foodItemId)"
      }
    }


  companion object {
    /**
     * Retrieve a [NavDirections] instance representing the action.
     *
     * @return NavDirections
     */
    fun provideFoodItemAmount(): NavDirections = ActionOnlyNavDirections(R.id.action_provideFoodItem_to_provideAmountAckFragment)

    /**
     * Retrieve a [NavDirections] instance representing the action.
     *
     * @return NavDirections
     */
    fun provideFoodItemIdAmount(): NavDirections = ActionOnlyNavDirections(R.id.action_provideFoodItem_to_manuallyProvideAmountEntryFragment)

    /**
     * The string is stored unchanged; FoodItemNavigator passes in the JSON-encoded IdDto.
     */
    fun provideFoodItem(foodItemId: String): NavDirections = ActionToProvideFoodItemIdAmount(foodItemId)
  }
}
