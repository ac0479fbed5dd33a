/*
 * Rebuilds the foodItemServing string argument from a navigation Bundle. A missing key or a null
 * value throws IllegalArgumentException instead of falling back to a default.
 */
package app.fooditem.sytavel

import android.os.Bundle
import androidx.navigation.NavArgs

data class ModifyFoodItemServingFragmentArgs(
  val foodItemServing: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ModifyFoodItemServingFragmentArgs {
      bundle.classLoader = ModifyFoodItemServingFragmentArgs::class.java.classLoader
      val __foodItemServing : String?
      if (bundle.containsKey("foodItemServing")) {
        __foodItemServing = bundle.getString("foodItemServing")
        // A key that is present but holds null, as from putString(key, null), is rejected
        // separately from an absent key.
        if (__foodItemServing == null) {
          throw IllegalArgumentException("Argument \"foodItemServing\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"foodItemServing\" is missing and does not have an android:defaultValue")
      }
      // The result still holds the raw JSON string; decoding it is left to the caller.
      return ModifyFoodItemServingFragmentArgs(__foodItemServing)
    }
  }
}
