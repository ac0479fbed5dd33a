/*
 * Builds the NavDirections for leaving the ingredient search screen. Every action carries the
 * recipe id as a string argument. All but the create action add a second string describing the
 * food: a serving, an item id, or macros and calories. The companion factories are the only way
 * in, and the four private data classes differ only in their action id and keys.
 */
package app.nav.ingredient

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class SearchIngredientDirections private constructor() {

    companion object {
        /**
         * The recipeId comes first and the food payload second. Both are plain Strings, so
         * swapping them still compiles but puts each value under the wrong key.
         */
        fun actionToSpecifyIngredientServing(
            recipeId: String,
            foodItemServing: String,
        ): NavDirections = ActionToSpecifyIngredientServing(recipeId, foodItemServing)

        fun actionToSpecifyIngredientIdServing(
            recipeId: String,
            foodItemId: String,
        ): NavDirections = ActionToSpecifyIngredientIdServing(recipeId, foodItemId)

        fun actionToCreateIngredient(recipeId: String): NavDirections =
            ActionToCreateIngredient(recipeId)

        fun actionToProvideIngredientAmount(
            recipeId: String,
            foodItemMacrosCalories: String,
        ): NavDirections =
            ActionToProvideIngredientAmount(recipeId, foodItemMacrosCalories)
    }

    /**
     * Data-class equality compares both strings, so two directions with the same recipe and
     * serving payload are equal.
     */
    private data class ActionToSpecifyIngredientServing(
        val recipeId: String,
        val foodItemServing: String,
    ) : NavDirections {
        override val actionId: Int = R.id.action_toSpecifyIngredientServing

        override val arguments: Bundle
            get() {
                // Each read of arguments builds a new Bundle from the stored strings.
                val result = Bundle()
                // The recipe id goes under "recipeId", the same key that
                // SearchIngredientFragmentArgs.fromBundle requires.
                result.putString("recipeId", recipeId)
                result.putString("foodItemServing", foodItemServing)
                return result
            }
    }

    private data class ActionToSpecifyIngredientIdServing(
        val recipeId: String,
        val foodItemId: String,
    ) : NavDirections {
        override val actionId: Int = R.id.action_toSpecifyIngredientIdServing

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("recipeId", recipeId)
                result.putString("foodItemId", foodItemId)
                return result
            }
    }

    /**
     * This action carries only the recipe id, so its Bundle holds a single entry.
     */
    private data class ActionToCreateIngredient(
        val recipeId: String,
    ) : NavDirections {
        override val actionId: Int = R.id.action_toCreateIngredient

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("recipeId", recipeId)
                return result
            }
    }

    private data class ActionToProvideIngredientAmount(
        val recipeId: String,
        val foodItemMacrosCalories: String,
    ) : NavDirections {
        override val actionId: Int = R.id.action_toProvideIngredientAmount

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("recipeId", recipeId)
                // Keys are exact strings, and a reader must ask for "foodItemMacrosCalories" to
                // get this payload back.
                result.putString("foodItemMacrosCalories", foodItemMacrosCalories)
                return result
            }
    }
}
