package favoriteactivity

/**
 * Adds an activity to the favourites. The containers hand it out; no screen calls a member of it yet.
 */
class AddFavoriteActivityUseCase
