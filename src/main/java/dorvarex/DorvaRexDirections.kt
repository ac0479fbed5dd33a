/*
 * Builds the navigation requests for four ingredient-entry destinations, each carrying a recipe id
 * and one food-item value as plain strings. Callers use only the companion factory functions,
 * which return the NavDirections interface. The concrete data classes stay private, and the outer
 * class cannot be instantiated. Each request pairs a fixed action resource id with a Bundle built
 * from its two fields. NavController.navigate uses the action id to find the route and hands those
 * strings on.
 */
package dorvarex

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class DorvaRexDirections private constructor() {
    /**
     * Holds a recipe id and a serving value that the caller has already turned into strings.
     * Because it is a data class, two instances with the same strings compare equal.
     */
    private data class ActionToSpecifyIngredientServing(
        val recipeId: String,
        val foodItemServing: String,
    ) : NavDirections {
        override val actionId = R.id.action_to_specifyIngredientServing

        override val arguments: Bundle
            get() = Bundle().apply {
                // These key names must match the argument names that the destination reads. The
                // recipeId key is the same one that DorvaRexFragmentArgs.fromBundle looks up.
                putString("recipeId", this@ActionToSpecifyIngredientServing.recipeId)
                putString("foodItemServing", this@ActionToSpecifyIngredientServing.foodItemServing)
            }
    }

    private data class ActionToSpecifyIngredientIdServing(
        val recipeId: String,
        val foodItemId: String,
    ) : NavDirections {
        override val actionId = R.id.action_to_specifyIngredientIdServing

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("recipeId", this@ActionToSpecifyIngredientIdServing.recipeId)
                putString("foodItemId", this@ActionToSpecifyIngredientIdServing.foodItemId)
            }
    }

    private data class ActionToProvideIngredientAmount(
        val recipeId: String,
        val foodItemMacrosCalories: String,
    ) : NavDirections {
        override val actionId = R.id.action_to_provideIngredientAmount

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("recipeId", this@ActionToProvideIngredientAmount.recipeId)
                putString("foodItemMacrosCalories", this@ActionToProvideIngredientAmount.foodItemMacrosCalories)
            }
    }

    private data class ActionToCreateIngredientBarcode(
        val recipeId: String,
        val barcode: String,
    ) : NavDirections {
        override val actionId = R.id.action_to_createIngredientBarcode

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("recipeId", this@ActionToCreateIngredientBarcode.recipeId)
                putString("barcode", this@ActionToCreateIngredientBarcode.barcode)
            }
    }

    companion object {
        fun actionToSpecifyIngredientServing(
            recipeId: String,
            foodItemServing: String,
        ): NavDirections = ActionToSpecifyIngredientServing(
            recipeId = recipeId,
            foodItemServing = foodItemServing,
        )

        fun actionToSpecifyIngredientIdServing(recipeId: String, foodItemId: String): NavDirections
            = ActionToSpecifyIngredientIdServing(recipeId = recipeId, foodItemId = foodItemId)

        fun actionToProvideIngredientAmount(
            recipeId: String,
            foodItemMacrosCalories: String,
        ): NavDirections = ActionToProvideIngredientAmount(
            recipeId = recipeId,
            foodItemMacrosCalories = foodItemMacrosCalories,
        )

        fun actionToCreateIngredientBarcode(recipeId: String, barcode: String): NavDirections = ActionToCreateIngredientBarcode(recipeId = recipeId, barcode = barcode)
    }
}
