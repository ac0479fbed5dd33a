package activityrecords

/**
 * Presents the list of activity records. The containers hand it out; no screen calls a member of it yet.
 */
class ActivityRecordListPresenter
