package activityrecords

/**
 * Presents the activity records of a period. The containers hand it out; no screen calls a member of it yet.
 */
class ActivityRecordPeriodPresenter
