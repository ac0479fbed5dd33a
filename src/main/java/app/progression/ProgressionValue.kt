package app.progression

/**
 * A weekly weight progression in the unit it is shown in (kilograms or pounds).
 */
interface ProgressionValue {
    val value: Float

    @JvmInline
    value class Dto(
        override val value: Float,
    ) : ProgressionValue

    companion object {
        fun create(value: Float): ProgressionValue {
            return Dto(value)
        }
    }
}
