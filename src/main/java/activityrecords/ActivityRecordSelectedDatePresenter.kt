package activityrecords

/**
 * Presents the activity records of the selected date. The containers hand it out; no screen calls a member of it yet.
 */
class ActivityRecordSelectedDatePresenter
