package fooditem

/**
 * Provides the recently used food items. The containers hand it out; no screen calls a member of it yet.
 */
class RecentFoodItemsProvider
