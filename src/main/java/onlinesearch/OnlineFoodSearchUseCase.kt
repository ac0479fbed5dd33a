package onlinesearch

/**
 * Searches food items online. The containers hand it out; no screen calls a member of it yet.
 */
class OnlineFoodSearchUseCase
