package activityrecords

/**
 * Presents the activity records of a weekday. The containers hand it out; no screen calls a member of it yet.
 */
class ActivityRecordWeekdayPresenter
