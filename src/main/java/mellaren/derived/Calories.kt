package mellaren.derived

/**
 * A calorie total, in kcal.
 */
interface Calories {
    val value: Float
}
