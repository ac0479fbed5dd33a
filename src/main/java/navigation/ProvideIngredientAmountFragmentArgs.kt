package navigation

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the ingredient amount screen. Both are required, non-null JSON strings: the recipe
 * id and the food item with its macros and calories, which the directions to this screen put under
 * "foodItemMacrosCalories".
 */
data class ProvideIngredientAmountFragmentArgs(
    val recipeId: String,
    val foodItemEncoded: String,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("recipeId", recipeId)
        putString("foodItemMacrosCalories", foodItemEncoded)
    }

    companion object {
        /**
         * Throws IllegalArgumentException when an argument is missing or null.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProvideIngredientAmountFragmentArgs {
            bundle.classLoader = ProvideIngredientAmountFragmentArgs::class.java.classLoader
            return ProvideIngredientAmountFragmentArgs(
                recipeId = bundle.requireString("recipeId"),
                foodItemEncoded = bundle.requireString("foodItemMacrosCalories"),
            )
        }

        private fun Bundle.requireString(key: String): String {
            require(containsKey(key)) {
                "Required argument \"$key\" is missing and does not have an android:defaultValue"
            }
            return getString(key)
                ?: throw IllegalArgumentException("Argument \"$key\" is marked as non-null but was passed a null value.")
        }
    }
}
