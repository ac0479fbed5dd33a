package search

/**
 * A section of the activity search results: the activities whose names match, or the favorite
 * activities among them.
 */
sealed interface SearchSection

data object ActivitiesSection : SearchSection

data object FavoritesSection : SearchSection
