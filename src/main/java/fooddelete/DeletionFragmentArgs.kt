/*
 * Carries the id of the food item to delete as a navigation argument and rebuilds it from a
 * Bundle, throwing IllegalArgumentException when the key is absent or its value is null.
 */
package fooddelete

import android.os.Bundle
import androidx.navigation.NavArgs

data class DeletionFragmentArgs(
  public val foodItemId: String,
) : NavArgs {

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DeletionFragmentArgs {
      bundle.setClassLoader(DeletionFragmentArgs::class.java.classLoader)
      val __foodItemId : String?
      if (bundle.containsKey("foodItemId")) {
        // A key present with a null value is caught separately from a missing key, so the two
        // failures give different messages.
        __foodItemId = bundle.getString("foodItemId")
        if (__foodItemId == null) {
          throw IllegalArgumentException("Argument \"foodItemId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"foodItemId\" is missing and does not have an android:defaultValue")
      }
      return DeletionFragmentArgs(__foodItemId)
    }
  }
}
