/*
 * Models an extreme value for display: ExtremumDto carries it and its date as preformatted text,
 * while Extremum wraps a raw Float and does not implement ExtremumItem.
 */
package app.bodyweight.model

sealed interface ExtremumItem {
    val extremum: String
    val date: String

    @JvmInline
    value class Extremum(
        val extremum: Float,
    ) {
        override fun toString(): String {
            return "Extremum(extremum=$extremum)"
        }
    }

    data class ExtremumDto(
        override val extremum: String,
        override val date: String,
    ) : ExtremumItem {
        override fun toString(): String {
            return "Dto(extremum=$extremum, date=$date)"
        }
    }
}
