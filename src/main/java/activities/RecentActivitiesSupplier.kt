package activities

/**
 * Supplies the recently used activities. The containers hand it out; no screen calls a member of it yet.
 */
class RecentActivitiesSupplier
