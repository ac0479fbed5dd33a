package app.bodyweight.model

import kotlinx.datetime.DatePeriod

/**
 * Each filter is a singleton whose period is built only once.
 */
sealed class PeriodFilter(val period: DatePeriod) {
    data object Week : PeriodFilter(DatePeriod(days = 7))

    data object Month : PeriodFilter(DatePeriod(months = 1))

    data object Year : PeriodFilter(DatePeriod(years = 1))

    // A span of 65535 years stands for the whole history
    data object Entire : PeriodFilter(DatePeriod(years = 65535))
}
