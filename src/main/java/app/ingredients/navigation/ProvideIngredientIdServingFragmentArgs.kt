/*
 * Reads the recipeId and foodItemId strings back out of a navigation Bundle and throws
 * IllegalArgumentException when either is missing or null.
 */
package app.ingredients.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

internal data class ProvideIngredientIdServingFragmentArgs(
    val recipeId: String,
    val foodItemId: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProvideIngredientIdServingFragmentArgs {
            bundle.setClassLoader(ProvideIngredientIdServingFragmentArgs::class.java.classLoader)
            // Absence and an explicit null are checked separately, so a Bundle mapping recipeId to
            // null passes this check and fails at the next one with a different message.
            if (!bundle.containsKey("recipeId")) {
                throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
            }
            val recipeId = bundle.getString("recipeId")
                ?: throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("foodItemId")) {
                throw IllegalArgumentException("Required argument \"foodItemId\" is missing and does not have an android:defaultValue")
            }
            val foodItemId = bundle.getString("foodItemId")
                ?: throw IllegalArgumentException("Argument \"foodItemId\" is marked as non-null but was passed a null value.")
            // The strings are returned as stored; any JSON they hold is left to the caller to
            // decode.
            return ProvideIngredientIdServingFragmentArgs(
                recipeId = recipeId,
                foodItemId = foodItemId,
            )
        }
    }
}
