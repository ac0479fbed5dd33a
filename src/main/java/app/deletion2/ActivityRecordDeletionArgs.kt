/*
 * Wraps the single activityRecordId navigation argument, and equality, hash and toString derive
 * from that string alone. fromBundle returns an instance only for a present, non-null string and
 * otherwise throws IllegalArgumentException.
 */
package app.deletion2

import android.os.Bundle
import androidx.navigation.NavArgs

class ActivityRecordDeletionArgs(
  val activityRecordId: kotlin.String,
) : NavArgs {
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ActivityRecordDeletionArgs) return false
    if (activityRecordId != other.activityRecordId) return false
    return true
  }

  public override fun hashCode(): Int {
    return activityRecordId.hashCode()
  }

  public override fun toString(): String = "DeletionFragmentArgs(activityRecordId=${activityRecordId})"

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ActivityRecordDeletionArgs {
      // The class loader is set before any read so that the Bundle contents unparcel with this
      // module's classes.
      bundle.classLoader = ActivityRecordDeletionArgs::class.java.classLoader
      val __activityRecordId : String?
      if (bundle.containsKey("activityRecordId")) {
        __activityRecordId = bundle.getString("activityRecordId")
        if (__activityRecordId == null) {
          throw IllegalArgumentException("Argument \"activityRecordId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"activityRecordId\" is missing and does not have an android:defaultValue")
      }
      return ActivityRecordDeletionArgs(__activityRecordId)
    }
  }
}
