/*
 * Holds the single recipeId navigation argument. fromBundle reads it from a Bundle, requires the
 * key to be present with a non-null string and throws IllegalArgumentException otherwise.
 */
package app.recipe.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

public data class SelectIngredientFragmentArgs(
  public val recipeId: String
) : NavArgs {

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): SelectIngredientFragmentArgs {
      // Sets the class loader before reading so the Bundle contents unparcel with this app's
      // classes.
      bundle.classLoader = SelectIngredientFragmentArgs::class.java.classLoader
      val __recipeId : String
      // A key present but mapped to null and a key that is absent fail with different messages.
      if (bundle.containsKey("recipeId")) {
        __recipeId = bundle.getString("recipeId") ?:
            throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
      }
      return SelectIngredientFragmentArgs(__recipeId)
    }
  }
}
