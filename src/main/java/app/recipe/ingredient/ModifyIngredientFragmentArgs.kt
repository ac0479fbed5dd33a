/*
 * Reads the recipe and food item ids back out of a navigation Bundle for the ingredient screens.
 * As a data class it compares, hashes and copies by both strings, with toString written by hand.
 */
package app.recipe.ingredient

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Class for storing type-safe navigation arguments for the recipe and the ingredient's food item.
 *
 */
data class ModifyIngredientFragmentArgs(
  val recipeId: String,
  val foodItemId: String
) : NavArgs {

  override fun toString(): String {
    return "ModifyIngredientIdServingFragmentArgs(recipeId=$recipeId, foodItemId=$foodItemId)"
  }


  companion object {
    /**
     * Parses and extracts values from [Bundle].
     * @param bundle a [Bundle] with arguments
     *
     * @return Parsed arguments
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): ModifyIngredientFragmentArgs {
      // Set before any read, as in ProvideFoodItemFragmentArgs, because a parcelled Bundle is
      // unpacked on first access with this loader.
      bundle.classLoader = ModifyIngredientFragmentArgs::class.java.classLoader
      val recipeId: String
      // recipeId is checked before foodItemId and the first failure throws, so a Bundle missing
      // both reports only recipeId.
      if (bundle.containsKey("recipeId")) {
        recipeId = bundle.getString("recipeId") ?: throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
      }
      val foodItemId: String
      if (bundle.containsKey("foodItemId")) {
        foodItemId = bundle.getString("foodItemId") ?: throw IllegalArgumentException("Argument \"foodItemId\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"foodItemId\" is missing and does not have an android:defaultValue")
      }

      // Both values stay as the encoded strings; no JSON decoding happens here.
      return ModifyIngredientFragmentArgs(recipeId = recipeId, foodItemId = foodItemId)
    }
  }
}
