/*
 * Reads the string arguments recipeId and foodItemMacrosCalories back out of a Bundle, the same
 * keys the provide-ingredient directions write. It throws IllegalArgumentException as soon as
 * either key is absent or holds null.
 */
package app.navigation.ingredient

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProvideIngredientServingFragmentArgs(
  public val recipeId: String,
  public val foodItemMacrosCalories: String,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ProvideIngredientServingFragmentArgs {
      // Set before any read so that values in the bundle are unparcelled with this class's loader.
      bundle.setClassLoader(ProvideIngredientServingFragmentArgs::class.java.classLoader)
      val __recipeId : String?
      if (bundle.containsKey("recipeId")) {
        // getString returns null both for a stored null and for a non-string value under the key,
        // so either case reaches the exception below.
        __recipeId = bundle.getString("recipeId")
        if (__recipeId == null) {
          throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
      }
      val __foodItemMacrosCalories : String?
      if (bundle.containsKey("foodItemMacrosCalories")) {
        __foodItemMacrosCalories = bundle.getString("foodItemMacrosCalories")
        if (__foodItemMacrosCalories == null) {
          throw IllegalArgumentException("Argument \"foodItemMacrosCalories\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"foodItemMacrosCalories\" is missing and does not have an android:defaultValue")
      }
      return ProvideIngredientServingFragmentArgs(__recipeId, __foodItemMacrosCalories)
    }
  }
}
