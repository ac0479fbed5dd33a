/*
 * Rebuilds two required string arguments from a navigation Bundle, so the deletion screen gets
 * both ids or fails at once. fromBundle checks recipeId before foodItemId and throws
 * IllegalArgumentException at the first key that is absent or holds null.
 */
package app.deletion

import android.os.Bundle
import androidx.navigation.NavArgs

data class DeletionFragmentArgs(
    val recipeId: String,
    val foodItemId: String,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DeletionFragmentArgs {
      bundle.classLoader = DeletionFragmentArgs::class.java.classLoader
      if (bundle.containsKey("recipeId")) {
        val recipeId: String = bundle.getString("recipeId")
            ?: throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
        // If both keys are missing, only the recipeId error is raised, because that check runs
        // first.
        if (bundle.containsKey("foodItemId")) {
          val foodItemId: String = bundle.getString("foodItemId")
              ?: throw IllegalArgumentException("Argument \"foodItemId\" is marked as non-null but was passed a null value.")
          return DeletionFragmentArgs(recipeId, foodItemId)
        } else {
          throw IllegalArgumentException("Required argument \"foodItemId\" is missing and does not have an android:defaultValue")
        }
      } else {
        throw IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an android:defaultValue")
      }
    }
  }
}
