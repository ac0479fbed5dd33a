/*
 * Reads the two required string arguments for the modify-serving screen back out of a navigation
 * bundle, using the same keys that the modify-serving-grams direction writes. Parsing throws
 * IllegalArgumentException when a key is absent or holds null, and recipeId is checked before
 * foodItemServing.
 */
package nutrition.nav

import android.os.Bundle
import androidx.navigation.NavArgs

data class ModifyIngredientServingFragmentArgs(
    val recipeId: String,
    val foodItemServing: String,
) : NavArgs {
    companion object BundleParser {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ModifyIngredientServingFragmentArgs {
            // The bundle's class loader is set before any read so that it unparcels with this
            // class's loader.
            bundle.classLoader = ModifyIngredientServingFragmentArgs::class.java.classLoader
            val recipeId: String =
                if (bundle.containsKey("recipeId")) {
                    bundle.getString("recipeId") ?: throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
                } else {
                    throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
                }
            val foodItemServing: String
            // This is the same check as for recipeId, written with a deferred val, where each
            // branch either assigns the value or throws.
            if (bundle.containsKey("foodItemServing")) {
                foodItemServing = bundle.getString("foodItemServing") ?: throw IllegalArgumentException("Argument \"foodItemServing\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"foodItemServing\" is missing and does not have an android:defaultValue")
            }
            return ModifyIngredientServingFragmentArgs(recipeId, foodItemServing)
        }
    }
}
