/*
 * Reads the required "foodItemId" string from a destination's argument Bundle. It throws
 * IllegalArgumentException when the key is absent or holds null. The key must match the one
 * NavigationDirections writes.
 */
package app.fooditem.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Args Class for navigation
 */
data class ModifyFoodItemIdServingFragmentArgs(val foodItemId: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ModifyFoodItemIdServingFragmentArgs {
            // Sets the class loader before reading, so the Bundle can unparcel its values with
            // this app's classes.
            bundle.classLoader = ModifyFoodItemIdServingFragmentArgs::class.java.classLoader

            if (!bundle.containsKey("foodItemId")) {
                throw IllegalArgumentException("Required argument \"foodItemId\" is missing and does not have an android:defaultValue")
            }

            // A present key can still map to null, so this check is separate from containsKey.
            val foodItemId = bundle.getString("foodItemId")
                ?: throw IllegalArgumentException("Argument \"foodItemId\" is marked as non-null but was passed a null value.")

            return ModifyFoodItemIdServingFragmentArgs(foodItemId)
        }
    }
}
