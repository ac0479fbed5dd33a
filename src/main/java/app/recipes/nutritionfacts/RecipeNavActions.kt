/*
 * Builds navigation directions for the recipe flow. The companion's single RecipeActionsFactory
 * has one method per destination, and each returns a private NavDirections class that pairs a
 * fixed R.id action with a Bundle of string arguments. Callers see only the NavDirections
 * interface, so they pass the result straight to a NavController. The Bundle keys are the argument
 * names the destinations read, such as the recipeId key that
 * CreateNutritionFactsFragmentArgs.fromBundle requires.
 */
package app.recipes.nutritionfacts

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class RecipeNavActions {

    companion object {
        /**
         * Shared single instance. The factory's internal constructor keeps code outside the module
         * from making its own.
         */
        val actions = RecipeActionsFactory()
    }

    class RecipeActionsFactory internal constructor() {
        /**
         * Both values are passed through as given; the factory neither checks nor encodes them.
         */
        fun provideIngredientAmount(
            recipeId: String,
            foodItemMacrosCalories: String
        ): NavDirections {
            return ActionToProvideIngredientAmount(recipeId, foodItemMacrosCalories)
        }

        fun specifyIngredientIdServing(recipeId: String, foodItemId: String): NavDirections {
            return ActionToSpecifyIngredientIdServing(recipeId, foodItemId)
        }

        fun selectIngredient(recipeId: String): NavDirections {
            return ActionToSelectIngredient(recipeId)
        }
    }

    private class ActionToProvideIngredientAmount(
        private val recipeId: String,
        private val foodItemMacrosCalories: String
    ) : NavDirections {

        override val actionId: Int get() {
            return R.id.action_to_provideIngredientAmount
        }

        /**
         * A fresh Bundle is built on every read, so callers may modify the returned Bundle without
         * affecting later reads.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("recipeId", this.recipeId)
            result.putString("foodItemMacrosCalories", this.foodItemMacrosCalories)
            return result
        }

        /**
         * Two actions are equal when both string fields match by value; the identity check comes
         * first as a shortcut.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToProvideIngredientAmount) return false

            val that = other as ActionToProvideIngredientAmount?

            if (if (this.recipeId != null) this.recipeId != that!!.recipeId else that!!.recipeId != null) return false
            if (if (this.foodItemMacrosCalories != null) this.foodItemMacrosCalories != that.foodItemMacrosCalories else that.foodItemMacrosCalories != null) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (this.recipeId != null) this.recipeId.hashCode() else 0
            // Standard 31-multiplier combination. With recipeId "a" (hash 97) and
            // foodItemMacrosCalories "b" (hash 98), the result is 31 * 97 + 98 = 3105. Swapping
            // the two values gives 31 * 98 + 97 = 3135, so order matters.
            result = 31 * result + if (this.foodItemMacrosCalories != null) this.foodItemMacrosCalories.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "ActionToProvideIngredientAmount(" +
                    "recipeId=" + this.recipeId +
                    ", foodItemMacrosCalories=" + this.foodItemMacrosCalories +
                    ")"
        }
    }

    private class ActionToSpecifyIngredientIdServing(
        private val recipeId: String,
        private val foodItemId: String
    ) : NavDirections {

        override val actionId: Int get() {
            return R.id.action_to_specifyIngredientIdServing
        }

        /**
         * Uses the same recipeId key as the other actions, plus foodItemId.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("recipeId", this.recipeId)
            result.putString("foodItemId", this.foodItemId)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToSpecifyIngredientIdServing) return false

            val that = other as ActionToSpecifyIngredientIdServing?

            if (if (this.recipeId != null) this.recipeId != that!!.recipeId else that!!.recipeId != null) return false
            if (if (this.foodItemId != null) this.foodItemId != that.foodItemId else that.foodItemId != null) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (this.recipeId != null) this.recipeId.hashCode() else 0
            // Same combination as in ActionToProvideIngredientAmount, with foodItemId in the
            // second slot.
            result = 31 * result + if (this.foodItemId != null) this.foodItemId.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "ActionToSpecifyIngredientIdServing(" +
                    "recipeId=" + this.recipeId +
                    ", foodItemId=" + this.foodItemId +
                    ")"
        }
    }

    private class ActionToSelectIngredient(private val recipeId: String) : NavDirections {

        override val actionId: Int get() {
            return R.id.action_to_selectIngredient
        }

        /**
         * Only recipeId is sent; the destination gets no food item.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("recipeId", this.recipeId)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToSelectIngredient) return false

            val that = other as ActionToSelectIngredient?

            if (if (this.recipeId != null) this.recipeId != that!!.recipeId else that!!.recipeId != null) return false

            return true
        }

        override fun hashCode(): Int {
            // One field, so the hash is recipeId.hashCode() itself.
            var result = if (this.recipeId != null) this.recipeId.hashCode() else 0
            return result
        }

        override fun toString(): String {
            // Output names each field and its raw value, e.g.
            // ActionToSelectIngredient(recipeId=42).
            return "ActionToSelectIngredient(" +
                    "recipeId=" + this.recipeId +
                    ")"
        }
    }
}
