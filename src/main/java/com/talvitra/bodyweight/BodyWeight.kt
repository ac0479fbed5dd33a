package com.talvitra.bodyweight

import kotlinx.datetime.LocalDate

/**
 * One body weight reading: the weight recorded for a date.
 */
interface BodyWeight {

    val localDate: LocalDate

    val weight: Weight

    /**
     * A weight in kilograms, as stored in body_weight.weight.
     */
    interface Weight {
        val value: Float

        /**
         * The difference to the previous reading; negative when the weight went down.
         */
        interface Change {
            val value: Float

            /**
             * UNDEFINED when there is no earlier reading to compare with.
             */
            enum class Status {
                GAIN,
                LOSE,
                UNCHANGED,
                UNDEFINED,
            }

            @JvmInline
            private value class Dto(override val value: Float) : Change

            companion object {
                /**
                 * A signed step in kilograms, for example -0.1f for one press of the minus button.
                 */
                fun of(value: Float): Change = Dto(value)
            }
        }

        @JvmInline
        private value class Dto(override val value: Float) : Weight

        companion object {
            fun of(value: Float): Weight = Dto(value)
        }
    }

    /**
     * What the user aims for, as set in the user data; a change towards it evaluates as positive.
     */
    sealed interface BodyWeightGoal {
        data object Gain : BodyWeightGoal

        data object Lose : BodyWeightGoal
    }

    /**
     * The unit a weight is shown in, as its label (for example "kg").
     */
    interface Unit {
        val label: String

        @JvmInline
        value class Label(override val label: String) : Unit
    }

    /**
     * The row id of a stored reading.
     */
    interface Id {
        val value: Long
    }

    /**
     * The row id of a stored reading, as the body weight screens pass it around.
     */
    interface BodyWeightId {
        val value: Long

        @JvmInline
        private value class Dto(override val value: Long) : BodyWeightId

        companion object {
            /**
             * Wraps a row id, for example the one saveBodyWeight returns.
             */
            operator fun invoke(value: Long): BodyWeightId = Dto(value)
        }
    }
}

/**
 * The weight the entry form starts from when nothing has been recorded yet, in kilograms.
 */
private const val DEFAULT_WEIGHT_KG = 70.0f

fun defaultWeight(): BodyWeight.Weight = BodyWeight.Weight.of(DEFAULT_WEIGHT_KG)

/**
 * The change before any button press: the stored weight is shown as it is.
 */
fun noWeightChange(): BodyWeight.Weight.Change = BodyWeight.Weight.Change.of(0.0f)
