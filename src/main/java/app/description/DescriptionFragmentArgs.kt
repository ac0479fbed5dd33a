/*
 * Rebuilds the single required activityLevelDescription string from a navigation Bundle;
 * fromBundle returns it wrapped in DescriptionFragmentArgs or throws IllegalArgumentException.
 */
package app.description

import android.os.Bundle
import androidx.navigation.NavArgs

data class DescriptionFragmentArgs(
    val activityLevelDescription: String,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DescriptionFragmentArgs {
      bundle.classLoader = DescriptionFragmentArgs::class.java.classLoader
      if (bundle.containsKey("activityLevelDescription")) {
        // A key that exists but maps to null is rejected apart from a missing key, with its own
        // message.
        val activityLevelDescription: String = bundle.getString("activityLevelDescription")
            ?: throw IllegalArgumentException("Argument \"activityLevelDescription\" is marked as non-null but was passed a null value.")
        return DescriptionFragmentArgs(activityLevelDescription)
      } else {
        throw IllegalArgumentException("Required argument \"activityLevelDescription\" is missing and does not have an android:defaultValue")
      }
    }
  }
}
