/*
 * Builds the NavDirections used to leave the food entry screen. Each of the four factory functions
 * wraps one string argument in a private NavDirections object, which pairs a fixed action id with
 * a Bundle holding that string under a single key. The objects compare, hash and print by their
 * argument, so two directions with the same class and string are equal. ScreensNavigator passes
 * JSON text as the string; nothing here checks its content.
 */
package app.ui.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talvitra.R

class FoodEntryNavDirections {

    /**
     * These functions are the only way to get the direction objects, since their classes are
     * private. Each returns the NavDirections interface, which hides the concrete class from
     * callers.
     */
    companion object {

        fun actionToCreateFoodItemBarcode(
            barcode: String
        ): NavDirections =
            ActionToCreateFoodItemBarcode(barcode = barcode)

        fun actionToProvideFoodItemAmount(
            foodItemMacrosCalories: String
        ): NavDirections =
            ActionToProvideFoodItemAmount(foodItemMacrosCalories = foodItemMacrosCalories)

        fun actionToSpecifyFoodItemIdServing(
            foodItemId: String
        ): NavDirections =
            ActionToSpecifyFoodItemIdServing(foodItemId = foodItemId)

        fun actionToSpecifyFoodItemServing(
            foodItemServing: String
        ): NavDirections =
            ActionToSpecifyFoodItemServing(foodItemServing = foodItemServing)
    }

    /**
     * Targets R.id.action_to_createFoodItemBarcode and stores the text under the key "barcode";
     * the destination must read it under the same key.
     */
    private class ActionToCreateFoodItemBarcode(
        private val barcode: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_createFoodItemBarcode
        /**
         * A new Bundle is built on every read, so a caller that modifies the returned Bundle does
         * not change this object.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("barcode", this.barcode)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requires the exact same class, so another direction class holding the same string is
            // never equal to this one.
            if (javaClass != other?.javaClass) return false

            other as ActionToCreateFoodItemBarcode

            if (barcode != other.barcode) return false

            return true
        }

        /**
         * Matches equals: equal barcodes give equal hashes.
         */
        override fun hashCode(): Int {
            return barcode.hashCode()
        }

        /**
         * Includes the raw argument, so logging a direction prints its full JSON text.
         */
        override fun toString(): String {
            return "ActionToCreateFoodItemBarcode(barcode=$barcode)"
        }
    }

    /**
     * Targets R.id.action_to_provideFoodItemAmount, with the string stored under the key
     * "foodItemMacrosCalories".
     */
    private class ActionToProvideFoodItemAmount(
        private val foodItemMacrosCalories: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_provideFoodItemAmount
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("foodItemMacrosCalories", this.foodItemMacrosCalories)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ActionToProvideFoodItemAmount

            if (foodItemMacrosCalories != other.foodItemMacrosCalories) return false

            return true
        }

        override fun hashCode(): Int {
            return foodItemMacrosCalories.hashCode()
        }

        override fun toString(): String {
            return "ActionToProvideFoodItemAmount(foodItemMacrosCalories=$foodItemMacrosCalories)"
        }
    }

    /**
     * Targets R.id.action_to_specifyFoodItemIdServing, with the string stored under the key
     * "foodItemId".
     */
    private class ActionToSpecifyFoodItemIdServing(
        private val foodItemId: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_specifyFoodItemIdServing
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("foodItemId", this.foodItemId)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ActionToSpecifyFoodItemIdServing

            if (foodItemId != other.foodItemId) return false

            return true
        }

        override fun hashCode(): Int {
            return foodItemId.hashCode()
        }

        override fun toString(): String {
            return "ActionToSpecifyFoodItemIdServing(foodItemId=$foodItemId)"
        }
    }

    /**
     * Targets R.id.action_to_specifyFoodItemServing, with the string stored under the key
     * "foodItemServing".
     */
    private class ActionToSpecifyFoodItemServing(
        private val foodItemServing: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_specifyFoodItemServing
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("foodItemServing", this.foodItemServing)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ActionToSpecifyFoodItemServing

            if (foodItemServing != other.foodItemServing) return false

            return true
        }

        override fun hashCode(): Int {
            return foodItemServing.hashCode()
        }

        override fun toString(): String {
            return "ActionToSpecifyFoodItemServing(foodItemServing=$foodItemServing)"
        }
    }
}
