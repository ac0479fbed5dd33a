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

    /**
     * A signed step of a weight in kilograms, for example -1 for one press of the minus button.
     */
    interface Change {
        val value: Float

        companion object {
            fun of(value: Float): Change = Step(value)
        }

        @JvmInline
        private value class Step(override val value: Float) : Change
    }
}
