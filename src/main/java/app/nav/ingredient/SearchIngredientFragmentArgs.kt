/*
 * Reads the recipe id argument out of a navigation Bundle into a typed holder, and insists that
 * the value is both present and non-null.
 */
package app.nav.ingredient

import android.os.Bundle
import androidx.navigation.NavArgs

public data class SearchIngredientFragmentArgs(
  public val recipeId: String,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): SearchIngredientFragmentArgs {
      // The class loader is set before any value is read, so the Bundle resolves its contents with
      // this class's loader.
      bundle.setClassLoader(SearchIngredientFragmentArgs::class.java.classLoader)
      val _recipeId : String?
      if (bundle.containsKey("recipeId")) {
        _recipeId = bundle.getString("recipeId")
        if (_recipeId == null) {
          throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
      }
      return SearchIngredientFragmentArgs(_recipeId)
    }
  }
}
