/*
 * Builds the navigation directions for the ingredient screens. Each private data class pairs one
 * navigation-graph action id from R with the string arguments it carries. ActionFactory, reached
 * through the shared companion instance actions, is the only way to create them, so callers see
 * only NavDirections. Nothing here validates or decodes the strings, and the keys "recipeId" and
 * "foodItemId" are the ones ProvideIngredientIdServingFragmentArgs.fromBundle requires.
 */
package app.ingredients.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

internal class IngredientActions {
    private data class ActionToSelectIngredient(val recipeId: String) : NavDirections {
        override val actionId: Int = R.id.actionToSelectIngredient

        /**
         * A new Bundle is built on every read of arguments, so changing one returned Bundle does
         * not affect later navigations.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("recipeId", recipeId)
                return result
            }
    }

    private data class ActionToSpecifyIngredientIdServing(
        val recipeId: String,
        val foodItemId: String,
    ) : NavDirections {
        /**
         * The three two-argument actions carry identical arguments and differ only in actionId, so
         * the navigation graph alone decides which screen opens.
         */
        override val actionId: Int = R.id.actionToSpecifyIngredientIdServing

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("recipeId", recipeId)
                result.putString("foodItemId", foodItemId)
                return result
            }
    }

    private data class ActionToProvideIngredientIdServingGrams(
        val recipeId: String,
        val foodItemId: String,
    ) : NavDirections {
        override val actionId: Int = R.id.actionToProvideIngredientIdServingGrams

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("recipeId", recipeId)
                result.putString("foodItemId", foodItemId)
                return result
            }
    }

    private data class ActionToModifyIngredient(
        val recipeId: String,
        val foodItemId: String,
    ) : NavDirections {
        override val actionId: Int = R.id.actionToModifyIngredient

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("recipeId", recipeId)
                result.putString("foodItemId", foodItemId)
                return result
            }
    }

    class ActionFactory {
        /**
         * Each factory method returns the NavDirections interface, which keeps the private classes
         * out of callers' signatures; being data classes, two directions built from equal strings
         * compare equal.
         */
        fun selectIngredient(recipeId: String): NavDirections = ActionToSelectIngredient(
            recipeId = recipeId,
        )

        fun specifyServing(recipeId: String, foodItemId: String): NavDirections =
            ActionToSpecifyIngredientIdServing(
                recipeId = recipeId,
                foodItemId = foodItemId,
            )

        fun provideGrams(recipeId: String, foodItemId: String): NavDirections =
            ActionToProvideIngredientIdServingGrams(
                recipeId = recipeId,
                foodItemId = foodItemId,
            )

        fun modifyIngredient(recipeId: String, foodItemId: String): NavDirections =
            ActionToModifyIngredient(
                recipeId = recipeId,
                foodItemId = foodItemId,
            )
    }

    companion object {
        val actions: ActionFactory = ActionFactory()
    }
}
