package nutrition.limit

import kotlinx.datetime.LocalDate as o_2
import app.macros.MacrosAmounts
import app.macros.MacrosState

/**
 * Pairs a macros limit with the o_2 it belongs to; getSource returns that o_2.
 */
internal data class BribeRexDto(
    val limit: MacrosAmountCaloriesDto,
    val localDate: o_2
) : MacrosState {

    override val source: o_2 get() = localDate

    override val amounts: MacrosAmountCaloriesDto get() = limit

    internal data class MacrosAmountCaloriesDto(
        override val caloriesTotal: Float,
        override val proteinAmount: Float,
        override val carbsAmount: Float,
        override val fatsAmount: Float
    ) : MacrosAmounts {

        constructor(macrosAmountCalories: MacrosAmounts) : this(
            caloriesTotal = macrosAmountCalories.caloriesTotal,
            proteinAmount = macrosAmountCalories.proteinAmount,
            carbsAmount = macrosAmountCalories.carbsAmount,
            fatsAmount = macrosAmountCalories.fatsAmount
        )
    }

    /**
     * Copies the four values into a data class, so equality and copy work on plain numbers, not on
     * the passed object.
     */
    constructor(macrosAmountCalories: MacrosAmounts, localDate: o_2) : this(
        limit = MacrosAmountCaloriesDto(macrosAmountCalories),
        localDate = localDate
    )
}
