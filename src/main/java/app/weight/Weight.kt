package app.weight

/**
 * A body weight in kilograms.
 */
interface Weight {
    val value: Float

    companion object {
        fun of(value: Float): Weight = Dto(value)
    }

    @JvmInline
    value class Dto(override val value: Float) : Weight
}
