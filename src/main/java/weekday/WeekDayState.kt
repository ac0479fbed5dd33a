package weekday

import kotlinx.datetime.LocalDate

/**
 * One day of the selected week: the selected day itself, or another day of its week.
 */
sealed interface WeekDayState {
    val date: LocalDate

    data class Selected(override val date: LocalDate) : WeekDayState

    data class Unselected(override val date: LocalDate) : WeekDayState
}
