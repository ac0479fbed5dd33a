/*
 * Rebuilds a fragment's typed argument from the Bundle that navigation delivers. fromBundle
 * requires the foodItemId key with a non-null string and throws IllegalArgumentException if the
 * key is absent or holds null.
 */
package app.fooditem.nav

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProvideFoodItemIdAmountFragmentArgs(
    public val foodItemId: String,
) : NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): ProvideFoodItemIdAmountFragmentArgs {
            // Setting the class loader first lets the Bundle unparcel its contents with this
            // module's classes.
            bundle.classLoader = ProvideFoodItemIdAmountFragmentArgs::class.java.classLoader
            val __foodItemId : String?
            if (bundle.containsKey("foodItemId")) {
                __foodItemId = bundle.getString("foodItemId")
                if (__foodItemId == null) {
                    throw IllegalArgumentException("Argument \"foodItemId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"foodItemId\" is missing and does not have an android:defaultValue")
            }
            return ProvideFoodItemIdAmountFragmentArgs(__foodItemId)
        }
    }
}
