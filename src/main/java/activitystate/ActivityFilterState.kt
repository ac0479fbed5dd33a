package activitystate

/**
 * Holds the activity filter. The containers hand it out; no screen calls a member of it yet.
 */
class ActivityFilterState
