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
        }
    }
}
