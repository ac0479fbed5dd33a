package app.bodyweight.entity

import com.talvitra.bodyweight.BodyWeight

/**
 * A weight as read from a body_weight row, in kilograms, before it is converted into the unit
 * system it is shown in.
 */
interface WeightEntity {

    @JvmInline
    value class Weight(override val value: Float) : BodyWeight.Weight {

        companion object {
            fun from(weight: BodyWeight.Weight): Weight = Weight(weight.value)
        }
    }
}
