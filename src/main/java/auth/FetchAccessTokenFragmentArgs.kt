/*
 * Holds the authorization code handed to the access-token fragment and rebuilds it from a
 * navigation Bundle. A missing key and a key mapped to null are rejected with separate
 * IllegalArgumentException messages.
 */
package auth

import android.os.Bundle
import androidx.navigation.NavArgs

data class FetchAccessTokenFragmentArgs(
  public val authorizationCode: String,
) : NavArgs {

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): FetchAccessTokenFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(FetchAccessTokenFragmentArgs::class.java.classLoader)
      val __authorizationCode : String?
      if (bundle.containsKey("authorizationCode")) {
        __authorizationCode = bundle.getString("authorizationCode")
        if (__authorizationCode == null) {
          throw IllegalArgumentException("Argument \"authorizationCode\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"authorizationCode\" is missing and does not have an android:defaultValue")
      }
      // Reached only with a non-null code, so the constructor's non-null String is satisfied.
      return FetchAccessTokenFragmentArgs(__authorizationCode)
    }
  }
}
