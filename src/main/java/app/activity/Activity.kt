package app.activity

/**
 * An activity of the catalogue: its name and the calories it burns per kilogram of body weight and
 * minute. The nested types are the value wrappers the activity DAOs bind and read.
 */
interface Activity {
    val id: ActivityId
    val name: String
    val calorieRate: CalorieRate

    /**
     * Row id of the activity table.
     */
    interface ActivityId {
        val value: Long

        companion object {
            fun of(value: Long): ActivityId = Id(value)
        }

        private data class Id(override val value: Long) : ActivityId
    }

    /**
     * Calories per kilogram and minute (the cal_kg_min column).
     */
    interface CalorieRate {
        val value: Float
    }

    /**
     * A length of time in whole minutes.
     */
    interface Duration {
        val minutes: Long

        fun toLong(): Long = minutes
    }

    /**
     * One word of a search query, matched as a prefix against activity names.
     */
    @JvmInline
    value class SearchTerm(val value: String)

    /**
     * Whether any row is present, for example any favorite activity.
     */
    sealed interface PresenceState {
        data object Present : PresenceState
        data object Absent : PresenceState
    }
}
