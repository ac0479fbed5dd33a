package com.talvitra.activity

/**
 * Values of an activity as the modify screens edit them.
 */
interface ActivityData {

    /**
     * Calories the activity burns per minute at the user's body weight.
     */
    interface Mass {
        val value: Float

        /**
         * A step added to a [Mass], negative to lower it.
         */
        interface MassChange {
            val value: Float

            companion object {
                fun of(value: Float): MassChange = Dto(value)
            }

            @JvmInline
            private value class Dto(override val value: Float) : MassChange
        }

        companion object {
            fun of(value: Float): Mass = Dto(value)
        }

        @JvmInline
        private value class Dto(override val value: Float) : Mass
    }
}
