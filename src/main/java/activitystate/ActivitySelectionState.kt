package activitystate

/**
 * Holds the selected activity. The containers hand it out; no screen calls a member of it yet.
 */
class ActivitySelectionState
