package fooditem

/**
 * Streams a food item's derived values by id. The containers hand it out; no screen calls a member of it yet.
 */
class FoodItemIdDerivedStreamProvider
