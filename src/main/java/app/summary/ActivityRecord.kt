package app.summary

/**
 * An activity done for a time on a day, stored as a row of activity_record.
 */
interface ActivityRecord {

    /**
     * Row id of activity_record.
     */
    interface ActivityRecordId {
        val value: Long
    }
}
