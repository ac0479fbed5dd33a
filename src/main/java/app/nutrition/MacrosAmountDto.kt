/*
 * Holds protein, carb and fat amounts as floats, unchecked for sign or range.
 */
package app.nutrition

import mellaren.derived.MacrosAmount

data class MacrosAmountDto(
    override val amountProtein: Float,
    override val amountCarbs: Float,
    override val amountFats: Float,
) : MacrosAmount
