/*
 * Defines the navigation directions for the ingredient screens. Companion factories return either
 * an action-only direction or a private data class that carries string ids. Each class pairs a
 * fixed action id with a Bundle built from its fields, under the keys "recipeId" and "foodItemId".
 */
package app.recipes.ingredient

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class IngredientNavDirections {
    companion object {
        fun toProvideIngredientIdAmount(
            recipeId: String,
            foodItemId: String,
        ): NavDirections = ActionToProvideIngredientIdAmount(recipeId, foodItemId)

        fun toSelectIngredient(
            recipeId: String,
        ): NavDirections = ActionToSelectIngredient(recipeId)

        /**
         * Goes back to the recipe with no arguments, unlike the other three factories.
         */
        fun toBackToRecipe(): NavDirections = ActionOnlyNavDirections(R.id.action_to_recipe_done)

        fun toSpecifyIngredientIdServing(
            recipeId: String,
            foodItemId: String,
        ): NavDirections = ActionToSpecifyIngredientIdServing(recipeId, foodItemId)
    }

    private data class ActionToProvideIngredientIdAmount(
        val recipeId: String,
        val foodItemId: String,
    ) : NavDirections {
        override val actionId = R.id.action_toProvideIngredientIdAmount

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("recipeId", recipeId)
                putString("foodItemId", foodItemId)
            }
    }

    private data class ActionToSelectIngredient(
        val recipeId: String,
    ) : NavDirections {
        override val actionId = R.id.action_to_select_ingredient

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("recipeId", recipeId)
            }
    }

    private data class ActionToSpecifyIngredientIdServing(
        val recipeId: String,
        val foodItemId: String,
    ) : NavDirections {
        override val actionId = R.id.action_toSpecifyIngredientIdServing

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("recipeId", recipeId)
                putString("foodItemId", foodItemId)
            }
    }
}
