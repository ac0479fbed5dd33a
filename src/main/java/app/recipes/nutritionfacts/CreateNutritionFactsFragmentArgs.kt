/*
 * Holds the single navigation argument, recipeId, for the create nutrition facts screen and
 * rebuilds it from a Bundle. Equality, hashing and toString all go by recipeId alone. The
 * companion's static fromBundle hands off to one shared factory instance.
 */
package app.recipes.nutritionfacts

import android.os.Bundle
import androidx.navigation.NavArgs

class CreateNutritionFactsFragmentArgs(val recipeId: String) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateNutritionFactsFragmentArgs) return false

        val that = other as CreateNutritionFactsFragmentArgs?

        if (if (this.recipeId != null) this.recipeId != that!!.recipeId else that!!.recipeId != null) return false

        return true
    }

    override fun hashCode(): Int {
        // With one field, the hash is just recipeId.hashCode(), so equal args always hash alike.
        var result = if (this.recipeId != null) this.recipeId.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "CreateNutritionFactsFragmentArgs(" +
                "recipeId=" + this.recipeId +
                ")"
    }

    class CreateNutritionFactsArgsFactory internal constructor() {
        fun fromBundle(bundle: Bundle): CreateNutritionFactsFragmentArgs {
            // The class loader is set before any read so the Bundle can unparcel its contents with
            // this module's classes.
            bundle.setClassLoader(CreateNutritionFactsFragmentArgs::class.java.classLoader)
            var recipeId: String?
            if (bundle.containsKey("recipeId")) {
                recipeId = bundle.getString("recipeId")
                // A key that is present but maps to null is rejected just as a missing key is.
                // Both paths throw IllegalArgumentException, so a returned instance always has a
                // non-null recipeId.
                if (recipeId == null) {
                    throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
            }
            return CreateNutritionFactsFragmentArgs(
                recipeId
            )
        }
    }

    companion object {
        val actions = CreateNutritionFactsArgsFactory()

        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateNutritionFactsFragmentArgs {
            return actions.fromBundle(bundle)
        }
    }
}
