package fooditem

/**
 * Provides the user's custom food items. The containers hand it out; no screen calls a member of it yet.
 */
class CustomFoodItemsProvider
