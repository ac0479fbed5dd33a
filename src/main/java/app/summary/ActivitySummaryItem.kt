package app.summary

import app.activity.Activity2
import kotlinx.datetime.LocalDate

/**
 * The calories burned on one day.
 */
interface ActivitySummaryItem {
    val localDate: LocalDate
    val calories: Activity2.ActivityCaloriesValue

    companion object {
        fun create(
            localDate: LocalDate,
            calories: Activity2.ActivityCaloriesValue,
        ): ActivitySummaryItem = Dto(localDate, calories)
    }

    /**
     * Private, so create is the only way in; equality compares both fields.
     */
    private data class Dto(
        override val localDate: LocalDate,
        override val calories: Activity2.ActivityCaloriesValue,
    ) : ActivitySummaryItem
}
