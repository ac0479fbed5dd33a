/*
 * Describes the change in body weight between two dates as one of three variants, Positive,
 * Neutral or Negative. Each variant holds the same Progression value and date pair, so callers can
 * match on the variant, and ProgressionFormatter turns the wrapped Float into text.
 */
package app.bodyweight.model

import kotlinx.datetime.LocalDate

sealed interface ProgressionRange {
    /**
     * Progression is an inline wrapper around a Float, so it is usually stored unboxed but stays a
     * distinct type from a plain Float parameter.
     */
    @JvmInline
    value class Progression(
        val progression: Float,
    ) {
        override fun toString(): String {
            return "Progression(progression=$progression)"
        }
    }

    val progression: Progression
    val startDate: LocalDate
    val endDate: LocalDate

    data class Positive(
        override val progression: Progression,
        override val startDate: LocalDate,
        override val endDate: LocalDate,
    ) : ProgressionRange {
        override fun toString(): String {
            return "Positive(progression=$progression, startDate=$startDate, endDate=$endDate)"
        }
    }

    data class Neutral(
        override val progression: Progression,
        override val startDate: LocalDate,
        override val endDate: LocalDate,
    ) : ProgressionRange {
        override fun toString(): String {
            return "Neutral(progression=$progression, startDate=$startDate, endDate=$endDate)"
        }
    }

    data class Negative(
        override val progression: Progression,
        override val startDate: LocalDate,
        override val endDate: LocalDate,
    ) : ProgressionRange {
        override fun toString(): String {
            return "Negative(progression=$progression, startDate=$startDate, endDate=$endDate)"
        }
    }
}
