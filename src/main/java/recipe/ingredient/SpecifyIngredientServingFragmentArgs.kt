/*
 * Reads the two string arguments of the serving screen back out of a navigation Bundle, matching
 * the keys written by ActionToModifyIngredientServing. fromBundle requires both keys to be present
 * with non-null values. Otherwise it throws IllegalArgumentException. The strings are returned
 * unparsed.
 */
package recipe.ingredient

import android.os.Bundle
import androidx.navigation.NavArgs

data class SpecifyIngredientServingFragmentArgs(
	val recipeId: String,
	val foodItemServing: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SpecifyIngredientServingFragmentArgs {
            // Sets the class loader before any read so the Bundle can unparcel its contents.
            bundle.classLoader = SpecifyIngredientServingFragmentArgs::class.java.classLoader
            val recipeId : String?
            if (bundle.containsKey("recipeId")) {
                recipeId = bundle.getString("recipeId")
                // A key present with a null value gets its own message, distinct from a missing
                // key.
                if (recipeId == null) {
                    throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
            }
            val foodItemServing : String?
            if (bundle.containsKey("foodItemServing")) {
                foodItemServing = bundle.getString("foodItemServing")
                if (foodItemServing == null) {
                    throw IllegalArgumentException("Argument \"foodItemServing\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"foodItemServing\" is missing and does not have an android:defaultValue")
            }
            return SpecifyIngredientServingFragmentArgs(recipeId, foodItemServing)
        }
    }
}
