package app.summary

import app.activity.Activity2
import kotlinx.datetime.LocalDate

/**
 * The calories burned on one day.
 */
interface ActivitySummaryItem {
    val localDate: LocalDate
    val calories: Activity2.ActivityCaloriesValue

    /**
     * The day, as the key the lists of a period are merged by.
     */
    val key: LocalDate get() = localDate

    companion object {
        /**
         * The calories of the day [record]; the form the merge of two lists builds its sums with.
         */
        operator fun invoke(
            calories: Activity2.ActivityCaloriesValue,
            record: LocalDate,
        ): ActivitySummaryItem = create(localDate = record, calories = calories)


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
