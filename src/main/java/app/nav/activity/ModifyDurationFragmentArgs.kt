/*
 * Rebuilds the duration-modify screen's arguments from a navigation Bundle. fromBundle is the only
 * parser: it sets the bundle's class loader, then requires "activityRecordId" to be present and
 * non-null. There is no default value. Equality, hash code and toString depend on that single id
 * alone.
 */
package app.nav.activity

import android.os.Bundle
import androidx.navigation.NavArgs

class ModifyDurationFragmentArgs(
  val activityRecordId: String,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ModifyDurationFragmentArgs {
      // Sets the loader used when values in the bundle are unparcelled, so they resolve against
      // this app's classes.
      bundle.setClassLoader(ModifyDurationFragmentArgs::class.java.classLoader)
      // A missing key and a key holding null both throw IllegalArgumentException, each with its
      // own message.
      val activityRecordId = if (bundle.containsKey("activityRecordId")) {
        val string = bundle.getString("activityRecordId") ?: throw IllegalArgumentException(
            "Argument \"activityRecordId\" is marked as non-null but was passed a null value.")
        string
      } else {
        throw IllegalArgumentException("Required argument \"activityRecordId\" is missing and does not have an android:defaultValue")
      }
      return ModifyDurationFragmentArgs(
          activityRecordId,
      )
    }
  }


  override fun equals(other: Any?): Boolean {
    if (this === other) {
        return true
    }
    if (other !is ModifyDurationFragmentArgs) {
        return false
    }
      val otherArgs = other as ModifyDurationFragmentArgs
      if (activityRecordId != otherArgs.activityRecordId) {
          return false
      }

      return true
  }

  override fun hashCode(): Int {
      return activityRecordId.hashCode()
  }

  override fun toString(): String {
      return "ModifyDurationFragmentArgs(" +
         "activityRecordId=$activityRecordId" + ")"
  }
}
