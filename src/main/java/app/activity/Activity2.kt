package app.activity

/**
 * Value types of an activity record: its duration, the activity's calorie rate and the calories
 * the record burns.
 */
interface Activity2 {

    /**
     * A length of time in whole minutes (the duration column of activity_record).
     */
    interface Duration {
        val minutes: Long

        companion object {
            operator fun invoke(minutes: Long): Duration = Minutes(minutes)
        }
    }

    /**
     * Calories per kilogram and minute.
     */
    interface CalorieRate {
        val value: Float
    }

    /**
     * Calories burned.
     */
    interface ActivityCaloriesValue {
        val value: Float

        /**
         * The change the burned calories make to the day's balance: negative for calories burned.
         */
        interface VolumeChange {
            val value: Float

            companion object {
                operator fun invoke(value: Float): VolumeChange = Change(value)
            }
        }

        companion object {
            operator fun invoke(value: Float): ActivityCaloriesValue = Calories(value)
        }
    }

    private data class Minutes(override val minutes: Long) : Duration

    private data class Calories(override val value: Float) : ActivityCaloriesValue

    private data class Change(override val value: Float) : ActivityCaloriesValue.VolumeChange
}
