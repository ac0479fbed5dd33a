/*
 * Holds a calorie total and protein, carbs and fats amounts as floats. Dto is the ready
 * implementation, built directly since there is no factory.
 */
package app.macros

public interface MacrosAmounts {

    public val caloriesTotal: Float

    public val proteinAmount: Float

    public val carbsAmount: Float

    public val fatsAmount: Float

    public data class Dto(
        override val caloriesTotal: Float,
        override val proteinAmount: Float,
        override val carbsAmount: Float,
        override val fatsAmount: Float
    ) : MacrosAmounts

}
