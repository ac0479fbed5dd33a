package fooditem

/**
 * Streams a food item's servings. The containers hand it out; no screen calls a member of it yet.
 */
class FoodItemServingsStreamProvider
