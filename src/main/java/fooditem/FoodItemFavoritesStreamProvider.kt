package fooditem

/**
 * Streams the favourite food items. The containers hand it out; no screen calls a member of it yet.
 */
class FoodItemFavoritesStreamProvider
