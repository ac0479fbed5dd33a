/*
 * Builds NavDirections for moving between recipe screens. Each companion factory wraps its
 * arguments in a private action class. That class supplies a fixed R.id action id and, on each
 * read of arguments, a new Bundle of string values. RecipeAction serves the per-recipe screens
 * that pass only recipeId, with the id chosen by the caller. actionToDefault and recipeList need
 * no arguments and use ActionOnlyNavDirections.
 */
package app.recipe.navigation

import android.os.Bundle
import com.talvitra.R
import androidx.navigation.NavDirections
import androidx.navigation.ActionOnlyNavDirections

/**
 * Each factory hides its concrete action class behind NavDirections. Every action has a fixed action id,
 * and each recipe action puts its strings into a fresh Bundle under literal keys. Those keys must
 * match the argument names the target destination reads, or the value arrives missing.
 */
class RecipeDirections {
    /**
     * Companion members are called on the class name, such as RecipeDirections.recipeSteps(id),
     * without creating a RecipeDirections instance.
     */
    companion object {
        /**
         * The create, history and ignored actions each carry just recipeId under the same key and
         * differ only in action id.
         */
        fun actionToCreateIngredient(recipeId: String): NavDirections {
            return ActionToCreateIngredient(recipeId)
        }

        fun actionToIngredientsHistory(recipeId: String): NavDirections {
            return ActionToIngredientsHistory(recipeId)
        }

        fun actionToIngredientsIgnored(recipeId: String): NavDirections {
            return ActionToIngredientsIgnored(recipeId)
        }

        /**
         * foodItemMacrosCalories goes into the Bundle as one String under its own key, beside
         * recipeId.
         */
        fun actionToProvideIngredientAmount(
            recipeId: String,
            foodItemMacrosCalories: String
        ): NavDirections {
            return ActionToProvideIngredientAmount(recipeId, foodItemMacrosCalories)
        }

        /**
         * This factory, actionToSpecifyIngredientIdServing and actionToSpecifyIngredientAmount all
         * put recipeId and foodItemId under the same keys, so the target screen is decided only by
         * the action id.
         */
        fun actionToProvideIngredientIdAmount(
            recipeId: String,
            foodItemId: String
        ): NavDirections {
            return ActionToProvideIngredientIdAmount(recipeId, foodItemId)
        }

        /**
         * Barcode search and ingredient search pass only recipeId, like the create, history and
         * ignored actions.
         */
        fun actionToBarcodeSearch(recipeId: String): NavDirections {
            return ActionToBarcodeSearch(recipeId)
        }

        fun actionToIngredientSearch(recipeId: String): NavDirections {
            return ActionToIngredientSearch(recipeId)
        }

        /**
         * This is the only action with no arguments: ActionOnlyNavDirections is given just the id and no Bundle
         * values.
         */
        fun actionToDefault(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_defaultView)
        }

        fun actionToSpecifyIngredientIdServing(
            recipeId: String,
            foodItemId: String
        ): NavDirections {
            return ActionToSpecifyIngredientIdServing(recipeId, foodItemId)
        }

        fun actionToSpecifyIngredientAmount(
            recipeId: String,
            foodItemId: String
        ): NavDirections {
            return ActionToSpecifyIngredientAmount(recipeId, foodItemId)
        }

        /**
         * These five factories share RecipeAction and differ only in the action id they pass with
         * the recipeId.
         */
        fun recipeOverview(recipeId: String): NavDirections = RecipeAction(R.id.action_to_recipeOverview, recipeId)

        fun recipeIngredients(recipeId: String): NavDirections = RecipeAction(R.id.action_to_recipeIngredients, recipeId)

        fun recipeSteps(recipeId: String): NavDirections = RecipeAction(R.id.action_to_recipeSteps, recipeId)

        fun recipeNutrition(recipeId: String): NavDirections = RecipeAction(R.id.action_to_recipeNutrition, recipeId)

        fun recipeReviews(recipeId: String): NavDirections = RecipeAction(R.id.action_to_recipeReviews, recipeId)

        /**
         * The recipe list takes no arguments.
         */
        fun recipeList(): NavDirections = ActionOnlyNavDirections(R.id.action_to_recipeList)
    }

    /**
     * As a data class, two instances with the same recipeId are equal and have the same hashCode.
     */
    private data class ActionToCreateIngredient(private val recipeId: String) : NavDirections {
        /**
         * The getter builds a new Bundle on every read, so a caller that changes one returned
         * Bundle does not alter later reads.
         */
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("recipeId", recipeId)
            }
        }

        /**
         * The id is a constant, so every instance of this class navigates by the same action
         * whatever recipeId holds.
         */
        override val actionId: Int get() {
            return R.id.action_ToCreateIngredient

        }
    }

    private data class ActionToIngredientsHistory(private val recipeId: String) : NavDirections {
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("recipeId", recipeId)
            }
        }

        override val actionId: Int get() {
            return R.id.action_ToIngredientsHistory

        }
    }

    private data class ActionToIngredientsIgnored(private val recipeId: String) : NavDirections {
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("recipeId", recipeId)
            }
        }

        override val actionId: Int get() {
            return R.id.action_ToIngredientsIgnored

        }
    }

    /**
     * The second string is stored under the literal key "foodItemMacrosCalories", which must match
     * the argument name the destination reads.
     */
    private data class ActionToProvideIngredientAmount(
        private val recipeId: String,
        private val foodItemMacrosCalories: String
    ) : NavDirections {
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("recipeId", recipeId)
                putString("foodItemMacrosCalories", foodItemMacrosCalories)
            }
        }

        override val actionId: Int get() {
            return R.id.action_ToProvideIngredientAmount
        }
    }

    /**
     * Same recipeId and foodItemId keys as the two Specify actions below; only
     * R.id.action_ToProvideIngredientIdAmount sets it apart.
     */
    private data class ActionToProvideIngredientIdAmount(
        private val recipeId: String,
        private val foodItemId: String
    ) : NavDirections {
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("recipeId", recipeId)
                putString("foodItemId", foodItemId)
            }
        }

        override val actionId: Int get() {
            return R.id.action_ToProvideIngredientIdAmount
        }
    }

    private data class ActionToBarcodeSearch(private val recipeId: String) : NavDirections {
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("recipeId", recipeId)
            }
        }

        override val actionId: Int get() {
            return R.id.action_ToBarcodeSearch
        }
    }

    private data class ActionToIngredientSearch(private val recipeId: String) : NavDirections {
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("recipeId", recipeId)
            }
        }

        override val actionId: Int get() {
            return R.id.action_ToIngredientSearch
        }
    }

    /**
     * Carries recipeId and foodItemId; the action id is what selects the serving screen rather
     * than the amount screen.
     */
    private data class ActionToSpecifyIngredientIdServing(
        private val recipeId: String,
        private val foodItemId: String
    ) : NavDirections {
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("recipeId", recipeId)
                putString("foodItemId", foodItemId)
            }
        }

        override val actionId: Int get() {
            return R.id.action_ToSpecifyIngredientIdServing
        }
    }

    /**
     * Its Bundle matches that of ActionToSpecifyIngredientIdServing; only the action id differs.
     */
    private data class ActionToSpecifyIngredientAmount(
        private val recipeId: String,
        private val foodItemId: String
    ) : NavDirections {
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("recipeId", recipeId)
                putString("foodItemId", foodItemId)
            }
        }

        override val actionId: Int get() {
            return R.id.action_ToSpecifyIngredientAmount
        }
    }

    /**
     * An action to one of the screens of the recipe [recipeId] (its JSON IdDto), under the key
     * "recipeId".
     */
    private data class RecipeAction(
        override val actionId: Int,
        private val recipeId: String,
    ) : NavDirections {
        /**
         * actionId comes from the constructor, so arguments is the only getter this class writes,
         * and it uses the same "recipeId" key as the other actions.
         */
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("recipeId", recipeId)
            }
        }
    }
}
