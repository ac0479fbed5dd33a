/*
 * Rebuilds the recipeId and foodItemServing string arguments from a navigation Bundle. Either key
 * missing or mapped to null throws IllegalArgumentException.
 */
package app.recipe.sytavel

import android.os.Bundle
import androidx.navigation.NavArgs

data class ModifyIngredientServingFragmentArgs(
  val recipeId: String,
  val foodItemServing: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ModifyIngredientServingFragmentArgs {
      bundle.classLoader = ModifyIngredientServingFragmentArgs::class.java.classLoader
      // recipeId is checked first, so a bundle lacking both keys reports only recipeId.
      val __recipeId : String?
      if (bundle.containsKey("recipeId")) {
        __recipeId = bundle.getString("recipeId")
        if (__recipeId == null) {
          throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
      }
      val __foodItemServing : String?
      if (bundle.containsKey("foodItemServing")) {
        __foodItemServing = bundle.getString("foodItemServing")
        if (__foodItemServing == null) {
          throw IllegalArgumentException("Argument \"foodItemServing\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"foodItemServing\" is missing and does not have an android:defaultValue")
      }
      // Both values are still raw JSON strings; decoding them is left to the caller.
      return ModifyIngredientServingFragmentArgs(__recipeId, __foodItemServing)
    }
  }
}
