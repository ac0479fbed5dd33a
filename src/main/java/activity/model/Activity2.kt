package activity.model

import app.activity.Activity

/**
 * An activity being created: its name and the calories per kilogram and minute worked out from
 * the calories burned in a duration at a body weight. The nested types are the quantities the
 * creation steps work with.
 */
interface Activity2 : Activity {

    companion object {
        /**
         * A new activity has no row yet, so its id is 0 until the database gives it one.
         */
        fun create(label: String, cal: CalorieRate): Activity2 = Dto(label, cal)
    }

    private data class Dto(
        override val name: String,
        override val calorieRate: CalorieRate,
    ) : Activity2 {
        override val id: Activity.ActivityId get() = Activity.ActivityId.of(0L)
    }

    /**
     * Calories per kilogram of body weight and minute.
     */
    interface CalorieRate : Activity.CalorieRate {
        companion object {
            fun value(value: Float): CalorieRate = Rate(value)
        }

        private data class Rate(override val value: Float) : CalorieRate
    }

    /**
     * The calories burned in the whole duration at the body weight.
     */
    interface Calories {
        val value: Float

        companion object {
            fun value(value: Float): Calories = Amount(value)
        }

        private data class Amount(override val value: Float) : Calories

        /**
         * A signed step of the calories, for example -10 for one press of the minus button.
         */
        interface VolumeChange {
            val value: Float

            companion object {
                fun of(value: Float): VolumeChange = Step(value)
            }

            private data class Step(override val value: Float) : VolumeChange
        }
    }

    /**
     * The calories per minute at the body weight, before they are taken per kilogram.
     */
    interface Mass {
        val value: Float

        companion object {
            fun value(value: Float): Mass = Amount(value)
        }

        private data class Amount(override val value: Float) : Mass

        interface MassChange {
            val value: Float
        }
    }

    /**
     * A duration in whole minutes.
     */
    interface Duration {
        fun amount(): Long

        companion object {
            fun value(minutes: Long): Duration = Minutes(minutes)
        }

        private data class Minutes(val minutes: Long) : Duration {
            override fun amount(): Long = minutes
        }

        /**
         * A signed step of the duration in minutes, for example -5 for one press of the minus
         * button.
         */
        interface ActivityRecordChange {
            fun amount(): Long

            companion object {
                fun of(minutes: Long): ActivityRecordChange = Step(minutes)
            }

            private data class Step(val minutes: Long) : ActivityRecordChange {
                override fun amount(): Long = minutes
            }
        }
    }

    /**
     * The name typed for the activity.
     */
    interface ActivityLabel {
        val value: String

        companion object {
            fun create(value: String): ActivityLabel = Label(value)
        }

        private data class Label(override val value: String) : ActivityLabel
    }
}
