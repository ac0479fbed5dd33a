/*
 * Maps each period choice to a kotlinx-datetime DatePeriod of seven days, one calendar month or
 * one calendar year.
 */
package app.summary

import kotlinx.datetime.DatePeriod

sealed class Period(val period: DatePeriod) {
    data object Week : Period(DatePeriod(days = 7))
    data object Month : Period(DatePeriod(months = 1))
    data object Year : Period(DatePeriod(years = 1))
}
