/*
 * Carries the mellaRenIds navigation argument for meal entry deletion. Its fromBundle factory
 * yields an instance only for a present, non-null string and otherwise throws
 * IllegalArgumentException.
 */
package app.landeria

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments for meal entry deletion. Equality and hash depend only on the mellaRenIds
 * string.
 */
class MellaRenDeletionArgs(
  val mellaRenIds: kotlin.String,
) : NavArgs {
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MellaRenDeletionArgs) return false
    if (mellaRenIds != other.mellaRenIds) return false
    return true
  }

  public override fun hashCode(): Int {
    return mellaRenIds.hashCode()
  }

  public override fun toString(): String = "DeletionFragmentArgs(mellaRenIds=${mellaRenIds})"

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): MellaRenDeletionArgs {
      // The class loader is set before any read so that the Bundle contents unparcel with this
      // module's classes.
      bundle.classLoader = MellaRenDeletionArgs::class.java.classLoader
      val __mellaRenIds : String?
      if (bundle.containsKey("mellaRenIds")) {
        __mellaRenIds = bundle.getString("mellaRenIds")
        if (__mellaRenIds == null) {
          throw IllegalArgumentException("Argument \"mellaRenIds\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"mellaRenIds\" is missing and does not have an android:defaultValue")
      }
      return MellaRenDeletionArgs(__mellaRenIds)
    }
  }
}
