/*
 * Holds the two string ids a modify-ingredient screen receives and rebuilds them from a navigation
 * Bundle. fromBundle checks each key in turn and throws IllegalArgumentException when a key is
 * absent or maps to null, so a returned instance always has both ids.
 */
package app.recipes.ingredient

import android.os.Bundle
import androidx.navigation.NavArgs

public data class ModifyIngredientFragmentArgs(
  public val recipeId: String,
  public val foodItemId: String,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ModifyIngredientFragmentArgs {
      // The class loader is set before any key is read, so the Bundle unparcels its contents with
      // this class's loader.
      bundle.classLoader = ModifyIngredientFragmentArgs::class.java.classLoader
      val __recipeId : String?
      if (bundle.containsKey("recipeId")) {
        __recipeId = bundle.getString("recipeId")
        if (__recipeId == null) {
          throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
      }
      val __foodItemId : String?
      if (bundle.containsKey("foodItemId")) {
        __foodItemId = bundle.getString("foodItemId")
        if (__foodItemId == null) {
          throw IllegalArgumentException("Argument \"foodItemId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"foodItemId\" is missing and does not have an android:defaultValue")
      }
      return ModifyIngredientFragmentArgs(__recipeId, __foodItemId)
    }
  }
}
