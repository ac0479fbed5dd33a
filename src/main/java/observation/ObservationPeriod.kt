package observation

import kotlinx.datetime.DatePeriod

/**
 * How far back the Fitbit activity chart looks from the selected date: a week or a month.
 */
sealed interface ObservationPeriod {

    /** The length of the period, counted back from the selected date. */
    fun toInstant(): DatePeriod

    data object Week : ObservationPeriod {
        override fun toInstant(): DatePeriod = DatePeriod(days = 7)
    }

    data object Month : ObservationPeriod {
        override fun toInstant(): DatePeriod = DatePeriod(months = 1)
    }

    companion object {
        /** The period shown until the user picks another. */
        val Default: ObservationPeriod = Week
    }
}
