package fooditem

/**
 * Provides the ignored food items. The containers hand it out; no screen calls a member of it yet.
 */
class FoodItemIgnoredProvider
