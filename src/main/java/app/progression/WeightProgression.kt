/*
 * Holds a weight as a Float; create returns it wrapped in the inline Dto class.
 */
package app.progression

sealed interface WeightProgression {
    val value: Float

    @JvmInline
    value class Dto(
        override val value: Float,
    ) : WeightProgression

    companion object {
        fun create(value: Float): WeightProgression {
            return Dto(value)
        }
    }
}
