/*
 * Holds a day's macros limit as a MacrosState, serving the stored fields through the interface's
 * source and amounts. The secondary constructors copy the four amounts out of any MacrosAmounts
 * into the nested data class, so equality and copy compare plain stored fields.
 */
package nutrition.limit

import kotlinx.datetime.LocalDate
import app.macros.MacrosAmounts
import app.macros.MacrosState

/**
 * Pairs a macros limit with the LocalDate it belongs to; getSource returns that LocalDate.
 */
internal data class BribeRexDto(
    val limit: MacrosAmountCaloriesDto,
    val localDate: LocalDate
) : MacrosState {

    override val source: LocalDate get() = localDate

    override val amounts: MacrosAmountCaloriesDto get() = limit

    internal data class MacrosAmountCaloriesDto(
        override val caloriesTotal: Float,
        override val proteinAmount: Float,
        override val carbsAmount: Float,
        override val fatsAmount: Float
    ) : MacrosAmounts {

        /**
         * Each amount is read once here, so later changes to the source object do not show up in
         * this copy.
         */
        constructor(macrosAmountCalories: MacrosAmounts) : this(
            caloriesTotal = macrosAmountCalories.caloriesTotal,
            proteinAmount = macrosAmountCalories.proteinAmount,
            carbsAmount = macrosAmountCalories.carbsAmount,
            fatsAmount = macrosAmountCalories.fatsAmount
        )
    }

    /**
     * Accepts any MacrosAmounts and routes it through the nested copying constructor.
     */
    constructor(macrosAmountCalories: MacrosAmounts, localDate: LocalDate) : this(
        limit = MacrosAmountCaloriesDto(macrosAmountCalories),
        localDate = localDate
    )
}
