package app.goal

/**
 * Whether the user wants to gain or to lose body weight.
 */
sealed interface Goal {

    data object Gain : Goal

    data object Lose : Goal
}
