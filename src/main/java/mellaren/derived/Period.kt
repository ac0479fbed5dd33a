/*
 * Names two fixed date spans, one month and seven days.
 */
package mellaren.derived

import kotlinx.datetime.DatePeriod

sealed class Period(val period: DatePeriod) {
    data object Month : Period(DatePeriod(months = 1))
    data object Week : Period(DatePeriod(days = 7))
}
