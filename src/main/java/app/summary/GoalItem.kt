package app.summary

/**
 * An activity record of a day as shown against the user's goal: its duration and burned calories
 * written out, and whether it serves the goal.
 */
data class GoalItem(
    val activityRecord: GoalActivityRecord,
    val duration: String,
    val caloriesBurned: String,
    val status: GoalActivityRecord.Status,
) {
    companion object {
        fun create(
            activityRecord: GoalActivityRecord,
            duration: String,
            caloriesBurned: String,
            status: GoalActivityRecord.Status,
        ): GoalItem = GoalItem(activityRecord, duration, caloriesBurned, status)
    }
}
