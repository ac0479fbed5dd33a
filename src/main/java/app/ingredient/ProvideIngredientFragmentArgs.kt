/*
 * Reads the provide-ingredient screen's two required string arguments out of a Bundle, rejecting
 * the Bundle when either key is absent or holds null.
 */
package app.ingredient

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProvideIngredientFragmentArgs(val recipeId: String, val foodItemMacrosCalories: String):
	NavArgs {
	companion object Factory {
		@JvmStatic
		fun fromBundle(bundle: Bundle): ProvideIngredientFragmentArgs {
			// Sets the class loader the Bundle uses when it unparcels its contents, before any
			// value is read.
			bundle.classLoader = ProvideIngredientFragmentArgs::class.java.classLoader
			// A missing key and a present-but-null value fail with different
			// IllegalArgumentException messages.
			val recipeId: String? = if (bundle.containsKey("recipeId")) bundle.getString("recipeId") else throw
			IllegalArgumentException("Required argument \"recipeId\" is missing and does not have an " +
			"android:defaultValue")
			if (recipeId == null) {
				throw IllegalArgumentException("Argument \"recipeId\" is marked as non-null but was passed a null value.")
			}
			val foodItemMacrosCalories: String?
			foodItemMacrosCalories = if (bundle.containsKey("foodItemMacrosCalories")) bundle.getString("foodItemMacrosCalories") else throw
			IllegalArgumentException("Required argument \"foodItemMacrosCalories\" is missing and does not have an android:defaultValue")
			if (foodItemMacrosCalories == null) {
				throw IllegalArgumentException("Argument \"foodItemMacrosCalories\" is marked as non-null but was passed a null value.")
			}
			// Both values are non-null by this point.
			return ProvideIngredientFragmentArgs(recipeId, foodItemMacrosCalories)
		}
	}
}
