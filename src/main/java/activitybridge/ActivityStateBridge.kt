package activitybridge

/**
 * Bridges the activity state between screens. The containers hand it out; no screen calls a member of it yet.
 */
class ActivityStateBridge
