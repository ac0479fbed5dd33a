/*
 * Navigation arguments holding one required library string, rebuilt from a Bundle by fromBundle.
 */
package licenses

import android.os.Bundle
import androidx.navigation.NavArgs

data class LicensesFragmentArgs(
    val library: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LicensesFragmentArgs {
            val _library: String?
            bundle.classLoader = LicensesFragmentArgs::class.java.classLoader
            // A missing key and a null value both throw IllegalArgumentException, so every
            // instance built here has a non-null library.
            if (bundle.containsKey("library")) {
                _library = bundle.getString("library")
                if (_library == null) {
                    throw IllegalArgumentException("Argument \"library\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"library\" is missing and does not have an android:defaultValue")
            }
            return LicensesFragmentArgs(_library)
        }
    }
}
