/*
 * Reads the foodItemId string back out of a navigation bundle into a typed argument holder.
 */
package app.food.navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProvideFoodItemIdServingFragmentArgs(
	val foodItemId: String,
) : NavArgs {
	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): ProvideFoodItemIdServingFragmentArgs =
			bundle.run {
				classLoader = ProvideFoodItemIdServingFragmentArgs::class.java.classLoader
				
				// A missing key and a key mapped to null both throw IllegalArgumentException, each
				// with its own message, so a built holder always carries a non-null id.
				val string =
					if (containsKey("foodItemId")) {
						getString("foodItemId") ?: throw IllegalArgumentException(
							"Argument \"foodItemId\" is marked as non-null but was passed a null value.",
						)
					} else {
						throw IllegalArgumentException("Required argument \"foodItemId\" is missing and does not have an android:defaultValue")
					}
				ProvideFoodItemIdServingFragmentArgs(string)
			}
	}
}
