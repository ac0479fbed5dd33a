/*
 * Reads the required foodItemId string argument out of a navigation Bundle.
 */
package app.meal.modify

import android.os.Bundle
import androidx.navigation.NavArgs

data class ModifyMellaRenFoodItemFragmentArgs(
    val foodItemId: String
) : NavArgs {
    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): ModifyMellaRenFoodItemFragmentArgs {
            // Sets the class loader before any read, so the bundle unpacks using this app's
            // classes.
            bundle.classLoader = ModifyMellaRenFoodItemFragmentArgs::class.java.classLoader
            // A missing key and a key mapped to null fail with different messages. containsKey
            // catches the first case and the null check below catches the second.
            if (!bundle.containsKey("foodItemId")) {
                throw IllegalArgumentException("Required argument \"foodItemId\" is missing and does not have an android:defaultValue")
            }
            val foodItemId = bundle.getString("foodItemId")
                ?: throw IllegalArgumentException("Argument \"foodItemId\" is marked as non-null but was passed a null value.")
            return ModifyMellaRenFoodItemFragmentArgs(foodItemId)
        }
    }
}
