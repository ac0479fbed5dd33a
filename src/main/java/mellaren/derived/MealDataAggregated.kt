package mellaren.derived

/**
 * A day's derived meal data with its calorie total and the change from the previous logged day.
 */
interface MealDataAggregated : MealDataDerived {
    override val calories: MealDataDerived.Calories
    val caloriesDelta: MealDataDerived.Calories
}
