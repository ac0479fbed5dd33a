/*
 * Searches food items by name in three places at once (the local food item table, the remote food
 * API and the locally stored favorites) and folds the three outcomes into one SearchResult. The
 * local and remote lookups each keep an in-memory cache of successful results, keyed by the search
 * term values, and turn every FoodItem into a SearchFoodItem. A MealFoodItem becomes a Detailed
 * entry with macros and nutrients, and any other item becomes a Basic entry with macros. The merge
 * step joins the local and remote lists, then pairs that list with the favorites, degrading step
 * by step to partial, empty or error results as lookups fail or come back empty.
 */
package app.fooditem.fetch

import food.data.FoodItemDao
import app.food.FoodItem
import app.food.MealFoodItem
import app.food.items.SearchFoodItem
import app.food.items.SearchMealFoodItem
import app.food.servings.macrosCalculator
import app.food.servings.nutrientCalculator
import app.openfoodfacts.api.OpenFoodFactsApi
import app.openfoodfacts.search.fetchFoodItemsFromApi
import app.search.state.FavoritesKey
import app.search.state.FoodItemsSource
import app.search.state.SearchResult
import app.search.state.SearchTermsState
import arrow.core.NonEmptyList
import arrow.core.getOrElse
import arrow.core.raise.option
import arrow.core.recover
import arrow.core.toNonEmptyListOrNone
import arrow.core.toNonEmptyListOrNull
import food.data.FoodMacrosDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Searches food items by name in the local database, the remote API and the favorites
 * in parallel and combines the results into a [SearchResult].
 */
class FetchFoodItemsByNameUseCase(
    foodItemDao: FoodItemDao,
    oFFFtsHttpApi: OpenFoodFactsApi,
    foodItemFavoriteDao: FoodMacrosDao
) {
    /**
     * The helpers are created once per instance, so their caches outlive a single invoke call and
     * are shared by every later search on this instance.
     */
    private val daoUseCase = FetchFoodItemsDaoUseCase(foodItemDao)
    private val apiUseCase = FetchFoodItemsApiUseCase(oFFFtsHttpApi)
    private val favoritesUseCase = FetchFavoritesDaoUseCase(foodItemFavoriteDao)

    /**
     * DAO fetch: searches the local food items and caches the results per search terms.
     */
    private class FetchFoodItemsDaoUseCase(
        private val foodItemDao: FoodItemDao,
    ) {
        // Keys are the ordered list of label values, and List equality is order-sensitive, so the
        // terms ["egg", "milk"] and ["milk", "egg"] are stored as separate entries. Entries are
        // only ever added here.
        private val resultCache = HashMap<List<String>, List<FoodItem>>()
        
        suspend operator fun invoke(searchTerms: List<FoodItem.Label>): Result<List<SearchFoodItem>> {
            // A cache hit skips the DAO entirely; a miss comes back as a failure and triggers the
            // fetch below.
            val cached = searchCache(searchTerms)
            val daoResult = if (cached.isSuccess) {
                cached
            } else {
                // The runCatching wrapper also turns an exception thrown by searchByTerms itself
                // into a failed Result, not just a failed Result it returns.
                runCatching { runFetchDao(searchTerms).getOrThrow() }
            }
            // Conversion only touches successes; a failure passes through unchanged for
            // mergeResults to handle.
            return daoResult.map {
                it.map { foodItem ->
                    if (foodItem is MealFoodItem) {
                        SearchMealFoodItem.Detailed(
                            foodItem,
                            macrosCalculator(foodItem),
                            nutrientCalculator(foodItem)
                        )
                    } else {
                        SearchFoodItem.Basic(
                            foodItem,
                            macrosCalculator(foodItem)
                        )
                    }
                }
            }
        }

        // Fails when no results are cached for these search terms.
        private fun searchCache(searchTerms: List<FoodItem.Label>): Result<List<FoodItem>> {
            return runCatching {
                val querySet = searchTerms.map { it.value }
                // getValue throws NoSuchElementException on a missing key, and runCatching turns
                // that into the failure that signals a miss.
                resultCache.getValue(querySet)
            }
        }

        private suspend fun runFetchDao(searchTerms: List<FoodItem.Label>): Result<List<FoodItem>> {
            val daoResult = foodItemDao.searchByTerms(searchTerms)
            if (daoResult.isSuccess) {
                // Only successes are stored, so a failed lookup is retried on the next search,
                // while an empty success is cached and reused.
                resultCache[searchTerms.map { it.value }] = daoResult.getOrThrow()
            }
            return daoResult
        }
    }

    /**
     * API fetch: requests the food items from the remote API and caches the results per search terms.
     */
    private class FetchFoodItemsApiUseCase(private val oFFFtsHttpApi: OpenFoodFactsApi) {
        private val resultCache = HashMap<List<String>, List<FoodItem>>()

        suspend operator fun invoke(searchTerms: List<FoodItem.Label>): Result<List<SearchFoodItem>> {
            // Works the same way as the DAO cache: a hit avoids a network request, and a miss
            // falls through to the API.
            val cached = searchCache(searchTerms)
            val apiResult = if (cached.isSuccess) {
                cached
            } else {
                runCatching { runFetchApi(searchTerms).getOrThrow() }
            }
            return apiResult.map {
                it.map { item ->
                    if (item is MealFoodItem) {
                        SearchMealFoodItem.Detailed(
                            item,
                            macrosCalculator(item),
                            nutrientCalculator(item)
                        )
                    } else {
                        SearchFoodItem.Basic(
                            item,
                            macrosCalculator(item)
                        )
                    }
                }
            }
        }

        // Fails when no results are cached for these search terms.
        private fun searchCache(searchTerms: List<FoodItem.Label>): Result<List<FoodItem>> {
            return runCatching {
                val querySet = searchTerms.map { it.value }
                resultCache.getValue(querySet)
            }
        }

        private suspend fun runFetchApi(searchTerms: List<FoodItem.Label>): Result<List<FoodItem>> {
            val apiResult = fetchFoodItemsFromApi(oFFFtsHttpApi, searchTerms)
            if (apiResult.isSuccess) {
                // As with the DAO, only successful responses are cached, so API failures are never
                // remembered.
                resultCache[searchTerms.map { it.value }] = apiResult.getOrThrow()
            }
            return apiResult
        }
    }

    /**
     * Favorites fetch: searches the favorite food items stored locally.
     */
    private class FetchFavoritesDaoUseCase(
        private val foodItemFavoriteDao: FoodMacrosDao
    ) {
        suspend operator fun invoke(searchTerms: List<FoodItem.Label>): Result<List<SearchFoodItem>> {
            // Favorites bypass any cache and are queried on every search. A thrown exception
            // becomes a failed Result.
            return runCatching { foodItemFavoriteDao.searchUnloggedFoodItems(searchTerms) }
        }
    }

    suspend operator fun invoke(searchRequestState: SearchTermsState): SearchResult {
        // Only a SearchTerms state triggers lookups; every other state yields ClearedResult
        // without touching any source.
        return when(searchRequestState) {
            is SearchTermsState.SearchTerms -> {
                val searchTerms = searchRequestState.terms
                coroutineScope {
                    // All three async blocks start before the first await, so the lookups run
                    // concurrently on the IO dispatcher, and the sequential awaits only set the
                    // order in which results are collected.
                    val dbDeferred = async(Dispatchers.IO) { daoUseCase(searchTerms) }
                    val apiDeferred = async(Dispatchers.IO) { apiUseCase(searchTerms) }
                    val favoritesDeferred = async(Dispatchers.IO) { favoritesUseCase(searchTerms) }
                    mergeResults(
                        daoResult = dbDeferred.await(), 
                        apiResult = apiDeferred.await(),
                        favResult = favoritesDeferred.await()
                    )
                }
            }
            else -> SearchResult.ClearedResult
        }
    }

    private fun fetchWithFallback(
        foodItems: List<SearchFoodItem>,
        favorites: Result<List<SearchFoodItem>>
    ): SearchResult {
        // If favorites failed, getOrThrow throws inside runCatching and the recovery shows only
        // the food items, or EmptyResult when there are none.
        return runCatching { fetchAndMerge(foodItems, favorites.getOrThrow()) }
            .recoverCatching { wrapFoodItems(foodItems) }
            .getOrElse { SearchResult.ErrorResult }
    }

    // Prefers both lists, then only the food items, then only the favorites; empty when both are empty.
    private fun fetchAndMerge(
        foodItems: List<SearchFoodItem>,
        favorites: List<SearchFoodItem>
    ): SearchResult {
        // Food items are bound first, so an empty food list skips straight to the recovery steps.
        // For example, foodItems=[a] with favorites=[] fails on the second bind, and the first
        // recovery returns FoodItemsSource mapped to [a].
        return option {
            SearchResult.SuccessResult(
                zipResults(
                    foodItems.toNonEmptyListOrNone().bind(),
                    favorites.toNonEmptyListOrNone().bind()
                )
            )
        }
            .recover {
                SearchResult.SuccessResult(mapOf(FoodItemsSource to foodItems.toNonEmptyListOrNone().bind()))
            }
            .recover {
                SearchResult.SuccessResult(mapOf(FavoritesKey to favorites.toNonEmptyListOrNone().bind()))
            }
            .getOrElse { SearchResult.EmptyResult }
    }

    private fun zipResults(
        foodItems: NonEmptyList<SearchFoodItem>,
        favorites: NonEmptyList<SearchFoodItem>
    ) = mapOf(
        FoodItemsSource to foodItems,
        FavoritesKey to favorites
    )

    private fun mergeResults(
        daoResult: Result<List<SearchFoodItem>>,
        apiResult: Result<List<SearchFoodItem>>,
        favResult: Result<List<SearchFoodItem>>
    ): SearchResult {
        // Worked case: DAO [a,b], API failed, favorites [f] gives items [a,b], which
        // fetchWithFallback pairs with [f] under both keys.
        return daoResult
            .map { daoItems ->
                val safeApiItems = if (apiResult.isSuccess) apiResult.getOrThrow() else listOf()
                daoItems + safeApiItems
            }
            .recoverCatching {
                // Reached only when the DAO failed. The API list is then used alone, and if the
                // API also failed, its failure carries on down the chain.
                apiResult.getOrThrow()
            }
            .map { fetchWithFallback(it, favResult) }
            .recoverCatching { wrapFavorites(favResult.getOrThrow()) }
            .getOrElse { SearchResult.ErrorResult }
    }

    private fun wrapFoodItems(foodItems: List<SearchFoodItem>): SearchResult {
        // An empty list maps to EmptyResult instead of a SuccessResult, because SuccessResult
        // holds only non-empty lists.
        val foodItemResultList = foodItems.toNonEmptyListOrNull() ?: return SearchResult.EmptyResult
        return SearchResult.SuccessResult(
            mapOf(FoodItemsSource to foodItemResultList)
        )
    }

    private fun wrapFavorites(favorites: List<SearchFoodItem>): SearchResult {
        val favResultList = favorites.toNonEmptyListOrNull() ?: return SearchResult.EmptyResult
        return SearchResult.SuccessResult(
            mapOf(FavoritesKey to favResultList)
        )
    }
}
