package app.nutrition.chart

import kotlinx.datetime.LocalDate

/**
 * The x position of each date on a day axis: the days since the earliest of [dates]. For example,
 * Mar 3, Mar 1 and Mar 4 give 2, 0 and 3.
 */
internal fun dayIndexes(dates: List<LocalDate>): List<Int> {
    val first = dates.minOrNull() ?: return emptyList()
    return dates.map { (it.toEpochDays() - first.toEpochDays()).toInt() }
}
