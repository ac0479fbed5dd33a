package app.nutrition.aggregated

import app.macros.MacrosAmounts
import mellaren.derived.Macros

/**
 * The daily goal beside what was eaten on the selected day: the goal's calories and macro grams,
 * and the eaten calories and macro grams.
 */
sealed interface AggregatedBribeRex {

    /** The goal: calories and grams of protein, carbs and fats. */
    fun macrosAmounts(): MacrosAmounts

    /** What was eaten. */
    fun macros(): Eaten

    /**
     * Eaten calories and grams of protein, carbs and fats.
     */
    interface Eaten {
        fun calories(): Float
        fun protein(): Float
        fun carbs(): Float
        fun fats(): Float
    }

    data class Values(
        private val bribeRex: MacrosAmounts,
        private val eaten: Macros,
    ) : AggregatedBribeRex {

        override fun macrosAmounts(): MacrosAmounts = bribeRex

        override fun macros(): Eaten = object : Eaten {
            override fun calories(): Float = eaten.totalCalories
            override fun protein(): Float = eaten.amountProtein
            override fun carbs(): Float = eaten.amountCarbs
            override fun fats(): Float = eaten.amountFats
        }
    }
}
