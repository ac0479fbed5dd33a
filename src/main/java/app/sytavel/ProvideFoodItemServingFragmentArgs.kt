/*
 * Reads the serving screen's single required argument, a JSON string of the food item, from the
 * navigation Bundle.
 */
package app.sytavel

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProvideFoodItemServingFragmentArgs(
    val foodItemMacrosCalories: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProvideFoodItemServingFragmentArgs {
            // The class loader is set before any value is read, because unparceling the Bundle may
            // need it.
            bundle.setClassLoader(ProvideFoodItemServingFragmentArgs::class.java.classLoader)
            // A missing key and a key holding null fail separately, each with its own
            // IllegalArgumentException.
            if (!bundle.containsKey("foodItemMacrosCalories")) {
                throw IllegalArgumentException("Required argument \"foodItemMacrosCalories\" is missing and does not have an android:defaultValue")
            }
            val foodItemMacrosCalories = bundle.getString("foodItemMacrosCalories")
                ?: throw IllegalArgumentException("Argument \"foodItemMacrosCalories\" is marked as non-null but was passed a null value.")
            return ProvideFoodItemServingFragmentArgs(foodItemMacrosCalories)
        }
    }
}
