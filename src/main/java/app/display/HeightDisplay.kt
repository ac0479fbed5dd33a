package app.display

/**
 * A height in the unit it is shown in (feet in the imperial unit system).
 */
interface HeightDisplay {
    val value: Float

    @JvmInline
    value class Dto(
        override val value: Float,
    ) : HeightDisplay

    companion object {
        fun create(value: Float): HeightDisplay {
            return Dto(value)
        }
    }
}
