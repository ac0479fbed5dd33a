package activitystate

/**
 * Streams the activity state. The containers hand it out; no screen calls a member of it yet.
 */
class ActivityStateStream
