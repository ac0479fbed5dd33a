/*
 * Rebuilds a DorvaRexFragmentArgs from a navigation Bundle, holding one required recipe id string
 * and rejecting a key that is absent or maps to null.
 */
package dorvarex

import android.os.Bundle
import androidx.navigation.NavArgs

data class DorvaRexFragmentArgs(val recipeId: String) : NavArgs {
    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): DorvaRexFragmentArgs {
            bundle.classLoader = DorvaRexFragmentArgs::class.java.classLoader
            // A key that is present with a null value passes this check but then fails the ?:
            // below, so the two cases throw different messages.
            if (bundle.containsKey("recipeId")) {
                return DorvaRexFragmentArgs(
                    recipeId = bundle.getString("recipeId") ?: throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value."),
                )
            } else {
                throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
