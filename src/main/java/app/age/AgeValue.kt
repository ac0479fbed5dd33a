/*
 * Models an age and an age change in years, each a value class wrapping one float behind an
 * interface and built only through its companion create factory.
 */
package app.age

sealed interface AgeValue {

    val ageYears: Float

    companion object {
        fun create(value: Float): AgeValue = AgeYears(value)
    }

    interface AgeChange {

        val years: Float

        companion object {
            fun create(value: Float): AgeChange = YearsChange(value)
        }

        @JvmInline
        value class YearsChange(
            override val years: Float,
        ) : AgeChange {

            /**
             * Prints a Dto-style label in place of the default value-class text.
             */
            override fun toString(): String = "Dto(years=$years)"
        }
    }

    @JvmInline
    value class AgeYears(
        override val ageYears: Float,
    ) : AgeValue {

        override fun toString(): String = "Dto(ageYears=$ageYears)"
    }
}
