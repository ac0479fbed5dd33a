/*
 * Wraps raw float weights in inline value classes behind sealed interfaces, each built through a
 * companion create factory.
 */
package app.weight

sealed interface WeightValue {
    val value: Float

    companion object WeightValueFactory {
        fun create(value: Float): WeightValue = Dto(value)
    }

    @JvmInline
    value class Dto(private val weightPounds: Float) : WeightValue {

        override val value: Float
            get() = weightPounds
    }

    sealed interface PoundsValue {
        val pounds: Float

        companion object factory {
            /**
             * Dto here resolves to the nested PoundsValue.Dto, not the outer WeightValue.Dto.
             */
            fun create(value: Float): PoundsValue = Dto(value)
        }

        @JvmInline
        value class Dto(
            override val pounds: Float
        ) : PoundsValue
    }
}
