package favoriteactivity

/**
 * Provides an activity's favourite state. The containers hand it out; no screen calls a member of it yet.
 */
class FavoriteActivityStateProvider
