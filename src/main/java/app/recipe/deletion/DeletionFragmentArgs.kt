/*
 * Typed navigation arguments that hold one required recipe id, read back out of a Bundle.
 */
package app.recipe.deletion

import android.os.Bundle
import androidx.navigation.NavArgs

data class DeletionFragmentArgs(
        val recipeId: String
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): DeletionFragmentArgs {
            // Sets the class loader the bundle uses to unpack its values.
            bundle.classLoader = DeletionFragmentArgs::class.java.classLoader
            val recipeId : String
            // Both cases throw IllegalArgumentException, with different messages: a missing key,
            // and a key that is present with a null value.
            if (bundle.containsKey("recipeId")) {
                val recipeIdBundleValue: String? = bundle.getString("recipeId")
                if (recipeIdBundleValue == null) {
                    throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
                }
                recipeId = recipeIdBundleValue
            } else {
                throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
            }
            return DeletionFragmentArgs(recipeId)
        }
    }

}
