/*
 * Adds text labels for the protein, carbs and fats amounts to a MacrosAmounts value. Dto forwards
 * caloriesTotal and the three amounts to the wrapped value by delegation and stores only the
 * labels.
 */
package app.macros

public interface MacrosAmountLabels: MacrosAmounts {

    public val proteinAmountLabel: String

    public val carbsAmountLabel: String

    public val fatsAmountLabel: String

    public companion object Factory {
        public fun create(
            macrosAmountCalories: MacrosAmounts,
            proteinAmountLabel: String,
            carbsAmountLabel: String,
            fatsAmountLabel: String
        ): MacrosAmountLabels {
            // Arguments are positional, matching Dto's protein, carbs, fats order.
            return Dto(
                macrosAmountCalories,
                proteinAmountLabel,
                carbsAmountLabel,
                fatsAmountLabel
            )
        }
    }

    /**
     * There is no calories label, so caloriesTotal reaches callers only as the unformatted float
     * from the delegate.
     */
    public data class Dto(
        private val macrosAmountCalories: MacrosAmounts,
        override val proteinAmountLabel: String,
        override val carbsAmountLabel: String,
        override val fatsAmountLabel: String,
    ) : MacrosAmountLabels,
        MacrosAmounts by macrosAmountCalories

}
