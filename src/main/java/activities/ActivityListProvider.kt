package activities

/**
 * Provides the activity list. The containers hand it out; no screen calls a member of it yet.
 */
class ActivityListProvider
