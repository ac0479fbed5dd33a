/*
 * Rebuilds the required recipeId argument from a navigation Bundle and throws
 * IllegalArgumentException when the key is absent or holds null, so the caller always gets a
 * non-null String.
 */
package app.recipes.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class IngredientsFragmentArgs(
    val recipeId: String,
): NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): IngredientsFragmentArgs {
            return bundle.also {
                // Points unparceling at this class's loader before any value is read.
                it.classLoader = IngredientsFragmentArgs::class.java.classLoader
            }.let {
                if (!it.containsKey("recipeId")) {
                    throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
                }
                IngredientsFragmentArgs(
                    recipeId = requireNotNull(it.getString("recipeId")) {
                        throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
                    }
                )
            }
        }

    }

}
