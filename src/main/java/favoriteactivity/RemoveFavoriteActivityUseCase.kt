package favoriteactivity

/**
 * Removes an activity from the favourites. The containers hand it out; no screen calls a member of it yet.
 */
class RemoveFavoriteActivityUseCase
