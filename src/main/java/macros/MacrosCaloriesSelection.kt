package macros

/**
 * What the food lists show for each item: its calories, or the amount of one macronutrient.
 */
enum class MacrosCaloriesSelection {
    CALORIES,
    MACROS;

    companion object {
        /**
         * Lists show calories until the user picks otherwise.
         */
        val Default: MacrosCaloriesSelection = CALORIES
    }
}
