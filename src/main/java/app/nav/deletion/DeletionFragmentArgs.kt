package app.nav.deletion

import android.os.Bundle
import androidx.navigation.NavArgs

class DeletionFragmentArgs(
  val mellaRenId: String,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DeletionFragmentArgs {
      // The class loader is set before reading, so values are unpacked with this class's loader.
      bundle.setClassLoader(DeletionFragmentArgs::class.java.classLoader)
      // There is no default. A missing key and a key holding null both throw
      // IllegalArgumentException, so "mellaRenId" must always be a non-null string.
      val mellaRenId = if (bundle.containsKey("mellaRenId")) {
        val string = bundle.getString("mellaRenId") ?: throw IllegalArgumentException(
            "Argument \"mellaRenId\" is marked as non-null but was passed a null value.")
        string
      } else {
        throw IllegalArgumentException("Required argument \"mellaRenId\" is missing and does not have an android:defaultValue")
      }
      return DeletionFragmentArgs(
          mellaRenId,
      )
    }
  }


  /**
   * Equality and hashCode both depend only on mellaRenId.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
        return true
    }
    if (other !is DeletionFragmentArgs) {
        return false
    }
      val otherArgs = other as DeletionFragmentArgs
      if (mellaRenId != otherArgs.mellaRenId) {
          return false
      }

      return true
  }

  override fun hashCode(): Int {
      return mellaRenId.hashCode()
  }

  override fun toString(): String {
      return "DeletionFragmentArgs(" +
         "mellaRenId=$mellaRenId" + ")"
  }
}
