/*
 * Holds a single Float amount as a value object whose equality and hash code depend only on that
 * amount.
 */
package app.nutrition.dto

import app.food.FoodItem

class AmountDto(override val amount: Float) : FoodItem.Amount {

    override fun toString(): String {
        return "AmountDto(amount=$amount)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmountDto) return false

        // compareTo treats NaN as equal to itself and 0.0 as distinct from -0.0, which keeps
        // equals consistent with Float.hashCode.
        if (amount.compareTo(other.amount) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        return amount.hashCode()
    }
}
