package app.macros

/**
 * The macronutrient whose amount the food lists show when they show macros.
 */
enum class MacrosSelection {
    PROTEIN,
    CARBOHYDRATES,
    FATS;

    companion object {
        /**
         * Protein is shown until the user picks another macronutrient.
         */
        val Default: MacrosSelection = PROTEIN
    }
}
