/*
 * Fetches products from three sources in parallel on the IO dispatcher, turns each list into food
 * items, joins them in source order and keeps the result in memory. Later calls return the kept
 * list without fetching. An empty result is kept too, but the next call fetches again.
 */
package app.ads.stream

import affiliate.model.ProductFoodItem
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.none
import arrow.core.some
import arrow.core.toOption
import model.Product
import catalog.source.ProductSource
import catalog.usecases.GetProductsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class FetchAndCacheProductsUseCase(
    private val getProductsUseCase: GetProductsUseCase
) {

    // Products of the last fetch; fetched again while missing or empty.
    private var cachedProducts: Option<List<ProductFoodItem>> = none()

    suspend operator fun invoke(): List<ProductFoodItem> = cachedProducts.let { cached ->
        when {
            // A cache hit needs both Some and at least one item, so a cached empty list counts as
            // a miss.
            cached is Some && cached.value.isNotEmpty() -> cached.value
            else -> coroutineScope {
                // awaitAll returns results in argument order, so destructuring maps them to First,
                // Second and Third. If any fetch throws, coroutineScope cancels the others and
                // rethrows, and the cache stays unchanged.
                val (first, second, third) = awaitAll(
                    async(Dispatchers.IO) { getProductsUseCase(ProductSource.First).toProductItems() },
                    async(Dispatchers.IO) { getProductsUseCase(ProductSource.Second).toProductItems() },
                    async(Dispatchers.IO) { getProductsUseCase(ProductSource.Third).toProductItems() }
                )
                // Capacity is the summed size, and the order is fixed by source. For example,
                // sizes 2, 0 and 3 give five items: two from First, then three from Third.
                buildList(first.size + second.size + third.size) {
                    addAll(first)
                    addAll(second)
                    addAll(third)
                }
            }.also { cachedProducts = it.some() }
        }
    }

    // Products with a state are wrapped; the rest stay only if they already are items.
    private fun List<Product>.toProductItems(): List<ProductFoodItem> =
        map { product ->
            when (val productDetails = product.nutritionalValues.toOption()) {
                is None -> product
                is Some -> ProductFoodItem.Loaded(product, productDetails.value)
            }
        }.filterIsInstance<ProductFoodItem>()
}
