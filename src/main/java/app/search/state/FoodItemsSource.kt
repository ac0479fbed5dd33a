package app.search.state

/**
 * The key of [SearchResult.SuccessResult] under which the food items found in the local database
 * and on Open Food Facts are kept.
 */
data object FoodItemsSource
