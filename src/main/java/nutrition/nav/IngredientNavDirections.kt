/*
 * Builds navigation actions for three ingredient screens, each pairing an action id from resources
 * with a bundle of two string arguments. Callers only get the NavDirections type from the
 * companion factory, because the data classes are private, so the argument keys are fixed in this
 * file. The bundle keys must match what each destination parses, as recipeId and foodItemServing
 * do for the modify-serving arguments reader.
 */
package nutrition.nav

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class IngredientNavDirections {
    companion object NavDirectionsFactory {
        /**
         * Each factory only wraps its strings; any JSON encoding is done by the caller before this
         * point.
         */
        fun jalleLixGrams(recipeId: String, foodItemServing: String): NavDirections =
            ActionToModifyIngredientServingGrams(recipeId = recipeId, foodItemServing = foodItemServing)

        fun provideIngredient(recipeId: String, foodItemMacrosCalories: String): NavDirections =
            ActionToProvideIngredient(recipeId = recipeId, foodItemMacrosCalories = foodItemMacrosCalories)

        fun specifyServing(recipeId: String, foodItemServing: String): NavDirections =
            ActionToSpecifyIngredientServing(recipeId = recipeId, foodItemServing = foodItemServing)
    }

    private data class ActionToModifyIngredientServingGrams(
        val recipeId: String,
        val foodItemServing: String,
    ) : NavDirections {
        override val actionId: Int = R.id.actionToModifyIngredientServingGrams
        /**
         * The getter builds a new Bundle on every read, so edits to a returned bundle are not kept
         * and later reads again hold only these two entries.
         */
        override val arguments: Bundle
            get() =
                Bundle().apply {
                    putString("recipeId", recipeId)
                    putString("foodItemServing", foodItemServing)
                }
    }

    private data class ActionToProvideIngredient(
        val recipeId: String,
        val foodItemMacrosCalories: String,
    ) : NavDirections {
        override val actionId: Int = R.id.actionToProvideIngredient
        override val arguments: Bundle
            get() =
                Bundle().apply {
                    putString("recipeId", recipeId)
                    putString("foodItemMacrosCalories", foodItemMacrosCalories)
                }
    }

    private data class ActionToSpecifyIngredientServing(
        val recipeId: String,
        val foodItemServing: String,
    ) : NavDirections {
        override val actionId: Int = R.id.actionToSpecifyIngredientServing
        override val arguments: Bundle
            get() =
                Bundle().apply {
                    putString("recipeId", recipeId)
                    putString("foodItemServing", foodItemServing)
                }
    }
}
