/*
 * Reads the required activity string out of a navigation Bundle. fromBundle throws
 * IllegalArgumentException when the key is missing or holds null.
 */
package app.activity.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProvideDurationFragmentArgs(
  val activity: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProvideDurationFragmentArgs {
      bundle.classLoader = ProvideDurationFragmentArgs::class.java.classLoader
      val __activity : String?
      if (bundle.containsKey("activity")) {
        __activity = bundle.getString("activity")
        // A key that is present but holds null is reported separately from a missing key.
        if (__activity == null) {
          throw IllegalArgumentException("Argument \"activity\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"activity\" is missing and does not have an android:defaultValue")
      }
      return ProvideDurationFragmentArgs(__activity)
    }
  }
}
