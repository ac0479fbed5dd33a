package app.summary

/**
 * An activity record of a day as the DAO derives it at a body weight. Data equality compares the
 * id and every derived value.
 */
data class DerivedActivityRecordRow(
    override val id: ActivityRecord.ActivityRecordId,
    override val derived: ActivityRecordDerived,
) : GoalActivityRecord
