package events

/**
 * The channel that the activity's events travel through. The containers hand it out; no screen calls a member of it yet.
 */
class EventChannel
