package app.summary

/**
 * A stored activity record with its derived values.
 */
interface ActivityRecordItem {
    val id: ActivityRecord.ActivityRecordId
    val derived: ActivityRecordDerived
}
