/*
 * Builds NavDirections for three ingredient-screen actions, each carrying the same recipeId and
 * foodItemId strings under fixed keys. Callers use the static factories, and each private data
 * class pairs one destination action id with an argument Bundle that is built anew on every read.
 */
package app.recipes.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class IngredientsNavDirections {

    companion object {
        /**
         * Each factory hides its concrete type behind NavDirections and passes both ids through
         * unchanged, so any encoding of them is the caller's job.
         */
        @JvmStatic
        fun actionToSpecifyIngredientAmount(
            recipeId: String, foodItemId: String
        ): NavDirections = ActionToSpecifyIngredientAmount(recipeId, foodItemId)

        @JvmStatic
        fun actionToSpecifyIngredientIdServing(
            recipeId: String, foodItemId: String
        ): NavDirections = ActionToSpecifyIngredientIdServing(recipeId, foodItemId)

        @JvmStatic
        fun actionToProvideIngredientIdAmount(
            recipeId: String, foodItemId: String
        ): NavDirections = ActionToProvideIngredientIdAmount(recipeId, foodItemId)
    }

    private data class ActionToSpecifyIngredientAmount(val recipeId: String, val foodItemId: String): NavDirections {
        override val actionId = R.id.action_to_specify_ingredient_amount
        /**
         * This is a getter, not a stored value, so each access returns a new Bundle that a caller
         * can change without affecting this object or later reads.
         */
        override val arguments: Bundle
            get() = Bundle().also {
                // IngredientsFragmentArgs.fromBundle reads this same "recipeId" key and throws if
                // it is missing.
                it.putString("recipeId", recipeId)
                it.putString("foodItemId", foodItemId)
            }
    }

    private data class ActionToSpecifyIngredientIdServing(val recipeId: String, val foodItemId: String): NavDirections {
        override val actionId = R.id.action_to_specify_ingredient_id_serving
        override val arguments: Bundle
            get() = Bundle().also {
                it.putString("recipeId", recipeId)
                it.putString("foodItemId", foodItemId)
            }
    }

    private data class ActionToProvideIngredientIdAmount(val recipeId: String, val foodItemId: String): NavDirections {
        override val actionId = R.id.action_to_provide_ingredient_id_amount
        override val arguments: Bundle
            get() = Bundle().also {
                it.putString("recipeId", recipeId)
                it.putString("foodItemId", foodItemId)
            }
    }

}
