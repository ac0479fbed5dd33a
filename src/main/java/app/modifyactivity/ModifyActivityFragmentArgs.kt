/*
 * Reads the single required activityId navigation argument out of a Bundle.
 */
package app.modifyactivity

import android.os.Bundle
import androidx.navigation.NavArgs

data class ModifyActivityFragmentArgs(public val activityId: String) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ModifyActivityFragmentArgs {
      // Sets the class loader before reading so the bundle unparcels with this class's loader.
      bundle.setClassLoader(ModifyActivityFragmentArgs::class.java.classLoader)
      val __activityId : String?
      if (bundle.containsKey("activityId")) {
        __activityId = bundle.getString("activityId")
        if (__activityId == null) {
          throw IllegalArgumentException("Argument \"activityId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"activityId\" is missing and does not have an android:defaultValue")
      }
      return ModifyActivityFragmentArgs(__activityId)
    }
  }
}
