package mellaren.derived

/**
 * One day of a week chart: the calories per macronutrient of the day and the day's label.
 */
interface MacrosCaloriesWeekday : MacrosCalories {
    val label: String

    data class Item(
        private val macrosCalories: MacrosCalories,
        override val label: String,
    ) : MacrosCaloriesWeekday, MacrosCalories by macrosCalories
}
