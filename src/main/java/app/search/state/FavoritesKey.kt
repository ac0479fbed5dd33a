package app.search.state

/**
 * The key of [SearchResult.SuccessResult] under which the matching favourite food items are kept.
 */
data object FavoritesKey
