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
        }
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
