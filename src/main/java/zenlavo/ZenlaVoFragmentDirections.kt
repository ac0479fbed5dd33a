/*
 * Builds NavDirections for three actions that all carry recipeId. Two of them also carry a second
 * String, either foodItemMacrosCalories or foodItemId. Each private action class writes its fields
 * into a new Bundle under keys named after those fields and takes its action id from R.id. Two
 * actions compare equal only when every field matches. Callers must go through the companion
 * functions, because the outer constructor and all action classes are private.
 */
package zenlavo

import android.os.Bundle
import com.talvitra.R
import androidx.navigation.NavDirections

class ZenlaVoFragmentDirections private constructor() {
    /**
     * Uses actionToProvideIngredientAmount and passes recipeId and foodItemMacrosCalories under
     * keys of the same names.
     */
    private class ProvideIngredientAmountAction(
            private val recipeId: String,
            private val foodItemMacrosCalories: String
    ) : NavDirections {
        override val actionId: Int get() {
            return R.id.actionToProvideIngredientAmount
        }

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            // A new Bundle is built on every read of arguments, so no two callers share one Bundle
            // instance.
            val result = Bundle()
            result.putString("recipeId", this.recipeId)
            result.putString("foodItemMacrosCalories", this.foodItemMacrosCalories)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as ProvideIngredientAmountAction

            if (recipeId != other.recipeId) return false
            if (foodItemMacrosCalories != other.foodItemMacrosCalories) return false

            return true
        }

        override fun hashCode(): Int {
            var result = recipeId.hashCode()
            // Uses the same 31-based combination as the other two-field action. For example,
            // hashes 5 and 7 give 31 * 5 + 7 = 162.
            result = 31 * result + foodItemMacrosCalories.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionToProvideIngredientAmount(recipeId=$recipeId, foodItemMacrosCalories=$foodItemMacrosCalories)"
        }
    }

    /**
     * Uses actionToSpecifyIngredientIdServing and passes recipeId and foodItemId. The keys must
     * match what the destination reads.
     */
    private class SpecifyIngredientIdServingAction(
            private val recipeId: String
            , private val foodItemId: String
    ) : NavDirections {
        override val actionId: Int get() {
            return R.id.actionToSpecifyIngredientIdServing
        }

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            // Both keys go into the same Bundle, so the destination receives recipeId and
            // foodItemId together.
            result.putString("recipeId", this.recipeId)
            result.putString("foodItemId", this.foodItemId)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as SpecifyIngredientIdServingAction

            if (recipeId != other.recipeId) return false
            if (foodItemId != other.foodItemId) return false

            return true
        }

        override fun hashCode(): Int {
            // The hash follows the order recipeId then foodItemId, matching the order in which
            // equals compares them.
            var result = recipeId.hashCode()
            result = 31 * result + foodItemId.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionToSpecifyIngredientIdServing(recipeId=$recipeId, foodItemId=$foodItemId)"
        }
    }

    /**
     * Uses actionToSelectIngredient and carries only recipeId.
     */
    private class SelectIngredientAction(
            private val recipeId: String
    ) : NavDirections {
        override val actionId: Int get() {
            return R.id.actionToSelectIngredient
        }

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            // The Bundle holds the single key "recipeId".
            val result = Bundle()
            result.putString("recipeId", this.recipeId)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as SelectIngredientAction

            if (recipeId != other.recipeId) return false

            return true
        }

        override fun hashCode(): Int {
            // The hash comes only from recipeId, which keeps it consistent with equals.
            return recipeId.hashCode()
        }

        override fun toString(): String {
            return "ActionToSelectIngredient(recipeId=$recipeId)"
        }
    }

    companion object {
        /**
         * The argument order is recipeId first, then foodItemMacrosCalories, which matches the
         * constructor's order.
         */
        fun provideIngredientAmount(
            recipeId: String, foodItemMacrosCalories: String
        ): NavDirections = ProvideIngredientAmountAction(recipeId, foodItemMacrosCalories)

        fun specifyIngredientIdServing(
                recipeId: String , foodItemId: String
        ): NavDirections = SpecifyIngredientIdServingAction(recipeId, foodItemId)

        /**
         * Returns a new action on each call; two results for the same recipeId are equal but are
         * distinct objects.
         */
        fun selectIngredient(recipeId: String): NavDirections = SelectIngredientAction(recipeId)
    }

}
