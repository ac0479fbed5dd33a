package app.bodyweight.model

import kotlinx.datetime.DatePeriod as d_2

/**
 * Each filter is a singleton whose period is built only once.
 */
sealed class PeriodFilter(val period: d_2) {
    data object Week : PeriodFilter(d_2(days = 7))

    data object Month : PeriodFilter(d_2(months = 1))

    data object Year : PeriodFilter(d_2(years = 1))

    // A span of 65535 years stands for the whole history
    data object Entire : PeriodFilter(d_2(years = 65535))
}
