package activitysearch

/**
 * Searches activities. The containers hand it out; no screen calls a member of it yet.
 */
class ActivitySearchUseCase
