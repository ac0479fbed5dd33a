package user.activity

/**
 * How active the user is on an ordinary day, from the lowest to the highest of five levels. Each
 * level scales the basal metabolic rate into the maintenance calories.
 */
sealed interface ActivityLevel {

    data object Lowest : ActivityLevel

    data object Second : ActivityLevel

    data object Third : ActivityLevel

    data object Fourth : ActivityLevel

    data object Highest : ActivityLevel
}
