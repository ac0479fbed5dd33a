/*
 * Models a day that either carries a text label or has none.
 */
package calendar.state

sealed interface DayLabel {

    sealed interface LabelledDay : DayLabel {
        val localDateLabel: String
        @JvmInline
        value class Dto(override val localDateLabel: String) : LabelledDay
    }

    object NoDayLabel : DayLabel
}
